/*
 * Starts the stand-ins for the servers this machine lacks, on 127.0.0.1 at the addresses the
 * settings name: the AGK server (tcpconfig.json agkconf) and the acsproxy (standins.properties,
 * the list in the data file given as argument).
 */
package com.eldanex.vas.standin;

import java.io.File;
import java.util.Properties;

import com.eldanex.vas.communication.util.TcpConfig;

public class StandIns {
	public final AgkStandIn agk;
	public final AcsProxyStandIn acsProxy;

	public StandIns(File serverList) throws Exception {
		Properties settings = settings();
		agk = new AgkStandIn(TcpConfig.getInstance().getAgkconf().get(0), serverList);
		String[] ports = settings.getProperty("acsproxy.ports").split(",");
		int[] acsPorts = new int[ports.length];
		for (int i = 0; i < ports.length; i++) {
			acsPorts[i] = Integer.parseInt(ports[i].trim());
		}
		acsProxy = new AcsProxyStandIn(TcpConfig.getInstance().getAcsproxyconf().get("encryptKey"), acsPorts);
	}

	public static Properties settings() throws Exception {
		Properties settings = new Properties();
		settings.load(StandIns.class.getClassLoader().getResourceAsStream("standins.properties"));
		return settings;
	}

	public static void main(String[] args) throws Exception {
		new StandIns(new File(args[0]));
		Thread.currentThread().join();
	}
}
