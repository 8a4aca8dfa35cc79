/*
 * Contract for saving a session ID and reading it back later.
 */
package com.eldanex.vas.ssp.client.session;

public interface LocationSessionManager 
{
	String readSessionID();
	void writeSessionID(String sessionID);
}
