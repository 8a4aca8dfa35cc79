/*
 * Login reply (type 3001) to AgkLoginRequest. loginResult 0 means success, and errorInfo carries
 * text otherwise. sessionKey is the value later requests such as AgkInfoAskRequest send back.
 */
package com.eldanex.vas.communication.acs.agk;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

@PackType(typeNo = 3001)
public class AgkLoginResponse extends Pack {
	
	/** 登录协议服务器ID ->4 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int svrID;
	
	/** 登录协议服务器类型->2 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
	public int svrType;
	
	/**登录结果 0=成功 其他数值表示服务器参考说明->1 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 1)
	public int loginResult;
	
	/**错误信息->256 */
    @ColumnProperty(type = ColumnType.STRING, typeLen = 256)
    public String errorInfo;
	
	/**登录后分配的Session的key->4 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int sessionKey;
	
	/** 密钥 */
    @ColumnProperty(type = ColumnType.BYTE_ARRAYS, isSerializePackLength = true)
    public byte[] encryKey;

	/** 运营商类型->1 */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 1)
	public int ispType;
}
