/*
 * Starts the stand-ins for the servers this machine lacks, on 127.0.0.1 at the addresses the
 * settings name: the AGK server (tcpconfig.json agkconf), the acsproxy (standins.properties, the
 * list in the data file given as argument) and the SSP core service (sspBasicUrl of
 * ssp_app.properties, apps of standins.properties).
 */
package com.eldanex.vas.standin;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import com.eldanex.vas.communication.util.TcpConfig;
import com.eldanex.vas.ssp.client.config.AppConfig;

public class StandIns {
	public final AgkStandIn agk;
	public final AcsProxyStandIn acsProxy;
	public SspCoreStandIn sspCore;

	public StandIns(File serverList) throws Exception {
		Properties settings = settings();
		agk = new AgkStandIn(TcpConfig.getInstance().getAgkconf().get(0), serverList);
		String[] ports = settings.getProperty("acsproxy.ports").split(",");
		int[] acsPorts = new int[ports.length];
		for (int i = 0; i < ports.length; i++) {
			acsPorts[i] = Integer.parseInt(ports[i].trim());
		}
		acsProxy = new AcsProxyStandIn(TcpConfig.getInstance().getAcsproxyconf().get("encryptKey"), acsPorts);
		sspCore = newSspCore(new URL(AppConfig.readConfig().sspBasicUrl).getPort(), settings.getProperty("ssp.appkey"));
	}

	/**
	 * An SSP core on this port that knows the app of the settings under this appkey.
	 */
	public static SspCoreStandIn newSspCore(int port, String appkey) throws Exception {
		return new SspCoreStandIn(port, settings().getProperty("ssp.appid"), appkey);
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
