/*
 * Lists this host's interface addresses and turns a dotted IPv4 string into an int.
 */
package com.eldanex.vas.communication.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpUtil {
	private static final Logger logger = LoggerFactory.getLogger(IpUtil.class);

	/**
	 * The addresses of this host's network interfaces, loopback included.
	 */
	public static Set<String> getLocalIp() {
		Set<String> ips = new HashSet<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are added too, in their text form.
					ips.add(address.getHostAddress());
				}
			}
		} catch (SocketException e) {
			// On failure the addresses collected so far are returned.
			logger.error(e.getMessage(), e);
		}
		return ips;
	}

	/**
	 * A dotted IPv4 address as a big-endian int: 127.0.0.1 gives 0x7F000001.
	 */
	public static int Ip2Int(String ip) {
		int value = 0;
		for (String part : ip.split("\\.")) {
			value = (value << 8) | Integer.parseInt(part);
		}
		return value;
	}
}
