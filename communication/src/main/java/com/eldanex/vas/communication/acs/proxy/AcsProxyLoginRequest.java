/*
 * Login (type 1) sent to an acs proxy, answered by AcsProxyLoginResponse (type 2). svrPwd is 33
 * wide, like ProxyServerInfo.svrPwd, while AgkLoginRequest uses 32.
 */
package com.eldanex.vas.communication.acs.proxy;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

@PackType(typeNo = 1)
public class AcsProxyLoginRequest extends Pack {
    /** 登录协议服务器ID->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int svrID;

    /** 登录协议服务器版本->8 */
    @ColumnProperty(type = ColumnType.STRING, typeLen = 8)
    public String svrVer;

    /** 登录协议连接密码->33 */
    @ColumnProperty(type = ColumnType.STRING, typeLen = 33)
    public String svrPwd;

    /** 本机IP地址->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int svrIpAddr;
    
    /** 协议服务器监听端口->2  */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
    public int listenPort;

}
