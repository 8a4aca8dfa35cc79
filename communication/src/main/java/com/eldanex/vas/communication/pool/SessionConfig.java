/*
 * Endpoint settings for one backend server, adding server id, type, change kind, addresses, state,
 * bandwidth, version and weight to the inherited connection config. Equality and hashing use only
 * the inherited ip and port.
 */
package com.eldanex.vas.communication.pool;

import com.eldanex.communication.add.ConnectionConfig;

public class SessionConfig extends ConnectionConfig {
	public int svrID; // 服务器ID
	public short svrType; // 1：Entry 2: logger 3: notify ，传LocalServer的ServerID
	public byte chgType; // chgType表示服务器改变类型
	                     // 0是初始化状态（服务器直接连接本地，用确定的端口连接，端口下面自己指定）
	                     // 1是删除服务器、2是修改配置、3是添加服务器（chgType为2、3时表示新添加的服务器） 4是修改服务器标示
	                     // 5修改ip端口

	public String svrPwd; // 服务器登录密码，和CmdCF的作用一样

	public String teleComIP; // 电信IP，传是哪种链接就传哪种链接的ip，两个连接取本机网卡任一个

	public String netComIP; // 联通IP，传是哪种链接就传哪种链接的ip，两个连接取本机网卡任一个
	public short svrPort; // 服务器端口
	public byte svrState; // 服务器状态 0:忙碌 1:正常,默认为1, 接入模块不管 2:封停
	                      // 0xFF:状态未设定
	public byte isPType; // 该服务器是否是POLL LB算法
	public int bandWidth; // 服务器控制带宽

	public int svrver; // 服务器配置版本
	public int oemID; // 标识OEMID,用于多OEM环境路由转发
	public int linkWeight; // 服务器加权数
	public String encryptKey;
	
	/**
	 * Hashes the string ip + ":" + port, matching equals, so set comparisons treat configs with
	 * the same endpoint but other differing fields as equal.
	 */
	@Override
	public final int hashCode() {
	    return (ip + ":" + port).hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
	    SessionConfig c = (SessionConfig) obj;
	    if (c == this)
	        return true;
	    if (!c.ip.equals(ip) || c.port != port)
	        return false;
	    return true;
	}

	@Override
	public String toString() {
		// Prints six asterisks for svrPwd unless it is null, and leaves out encryptKey and the
		// inherited ip and port.
		return "SessionConfig [svrID=" + svrID + ", svrType=" + svrType + ", chgType=" + chgType + ", svrPwd="
				+ (svrPwd == null ? null : "******") + ", teleComIP=" + teleComIP + ", netComIP=" + netComIP + ", svrPort=" + svrPort
				+ ", svrState=" + svrState + ", isPType=" + isPType + ", bandWidth=" + bandWidth + ", svrver="
				+ svrver + ", oemID=" + oemID + ", linkWeight=" + linkWeight + "]";
	}
	
}
