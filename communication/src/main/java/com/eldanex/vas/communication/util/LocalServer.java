/*
 * Plain holder for a host's server id, local IP and port.
 */
package com.eldanex.vas.communication.util;

public class LocalServer {

	public int serverId;
	public String localIp;
	public int serverPort;

}
