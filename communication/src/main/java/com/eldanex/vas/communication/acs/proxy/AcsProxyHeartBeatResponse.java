/*
 * Reply (type 251) to AcsProxyHeartBeatRequest. It repeats svrID, sessionKey and beatTimes but has
 * no version byte, so its annotated fields total 4+4+4 = 12 bytes.
 */
package com.eldanex.vas.communication.acs.proxy;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

@PackType(typeNo = 251)
public class AcsProxyHeartBeatResponse extends Pack {

    /** 登录协议服务器ID ->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int svrID;

    /** 登录后分配的Session的key->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int sessionKey;
    
    /** 心跳次数（客户端用，服务器返回对应的值）->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int beatTimes;

}
