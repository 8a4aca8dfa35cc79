/*
 * Heartbeat (type 250) on a proxy session, identified by svrID and the sessionKey from
 * AcsProxyLoginResponse. The server returns beatTimes in AcsProxyHeartBeatResponse.
 */
package com.eldanex.vas.communication.acs.proxy;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

@PackType(typeNo = 250)
public class AcsProxyHeartBeatRequest extends Pack {

    /** 登录协议服务器ID->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int svrID;

    /** 登录后分配的Session的key->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int sessionKey;
    
    /** 心跳次数（客户端用，服务器返回对应的值）->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int beatTimes;
    
    /** 协议版本号 (客户端的心跳才有)->1 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 1)
    public Byte version;

}
