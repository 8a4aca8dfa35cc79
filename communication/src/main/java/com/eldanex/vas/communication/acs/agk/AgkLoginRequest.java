package com.eldanex.vas.communication.acs.agk;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

/**
 * agk登陆信息
 */
@PackType(typeNo = 3000)
public class AgkLoginRequest extends Pack {
	/** 登录协议服务器ID->4 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int svrID;

	/** 登录协议服务器版本->8 */
	@ColumnProperty(type = ColumnType.STRING, typeLen = 8)
	public String svrVer;

	/** 登录协议连接密码->32 */
	@ColumnProperty(type = ColumnType.STRING, typeLen = 32)
	public String svrPwd;

	/** 登录协议服务器类型->2 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
	public short svrType;
	
	/** 本机IP地址->4 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int svrIpAddr;
	
	/**协议服务器监听端口 ->2 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
    public int listenPort;
    
    /**协议服务器版本号->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int svrVerNum;
    
    /**OEM商ID->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int oemID;

}
