/*
 * Lazily loaded singleton holding TCP settings from tcpconfig.json: session endpoint list, proxy
 * key-value map, commons-pool settings and per-host local server entries. getInstance loads once
 * under the class lock, and throws RuntimeException if loading leaves instance null.
 * getLocalServer picks the entry whose IP belongs to this machine.
 */
package com.eldanex.vas.communication.util;

import com.eldanex.base.util.ConfigUtil;
import com.eldanex.vas.communication.pool.SessionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.pool.impl.GenericObjectPool;

public class TcpConfig {
	private List<SessionConfig> agkconf = new ArrayList<SessionConfig>();
	private Map<String, String> acsproxyconf =  new HashMap<String, String>();
	private GenericObjectPool.Config poolconf = new GenericObjectPool.Config();
	private List<LocalServer> localsvrconf = new ArrayList<LocalServer>();
	
	private static TcpConfig instance;
	private TcpConfig() {}
	
	public static synchronized TcpConfig getInstance() {
		if (instance == null) {
			read();
		}
		return instance;
	}
	
	private static void read() {
		String file = "tcpconfig.json";
		// The target field is named by the string "instance", so it must match the static field
		// above; the null check below is the only sign that binding failed.
		ConfigUtil.bind(TcpConfig.class, "instance", TcpConfig.class, file);
		if (instance == null) {
			throw new RuntimeException("read file error: " + file);
		}
	}


	public final LocalServer getLocalServer() {
		List<LocalServer> configs = getInstance().getLocalsvrconf();
		Set<String> ipSet = IpUtil.getLocalIp();
		LocalServer localServer = null;
		if (configs != null) {
			for (LocalServer conf : configs) {
	        	// If several entries match local IPs, the last one in list order wins, since the
	        	// loop keeps going after a match.
	        	if (ipSet.contains(conf.localIp)) {
	        		localServer = conf;
	        	}
	        }
		}
		// A null list or no match throws, and the message includes the machine's IPs to help fix
		// tcpconfig.json.
		if (localServer == null) {
			throw new RuntimeException("local server config not right, please check tcpconfig.json, local ip: " + ipSet);
		}
		return localServer;
	}


	public List<SessionConfig> getAgkconf() {
		return agkconf;
	}
	public Map<String, String> getAcsproxyconf() {
		return acsproxyconf;
	}
	public GenericObjectPool.Config getPoolconf() {
		return poolconf;
	}
	public List<LocalServer> getLocalsvrconf() {
		return localsvrconf;
	}
	
}
