/*
 * Abstract pooled session that sends a pack and returns a Pack, tagged with its config version.
 */
package com.eldanex.vas.communication.pool;

import com.eldanex.communication.add.PackRelated;
import com.eldanex.communication.pack.Pack;

public abstract class Session extends Version {
	
	Version version;

	public abstract <T extends Pack> T sendAndReceive(PackRelated pack) throws Exception;

}
