/*
 * Pack base carrying a session key and sequence; the long setter keeps only the low 32 bits.
 */
package com.eldanex.vas.communication.tcp;

import com.eldanex.communication.add.PackRelated;

public abstract class SessionPack extends PackRelated {

	public abstract void setSessionKey(int sessionKey);
	
	public abstract void setSequence(int sequence);

	public void setSequence(long sequence) {
		setSequence((int)sequence);
	}
}
