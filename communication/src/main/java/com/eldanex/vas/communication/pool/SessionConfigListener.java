/*
 * Callback that receives the whole session config set, at startup and on change.
 */
package com.eldanex.vas.communication.pool;

import java.util.Set;

public interface SessionConfigListener {

	void onConfigChanged(Set<SessionConfig> sessionConfigs);
	
	void onConfigInit(Set<SessionConfig> sessionConfigs);

}
