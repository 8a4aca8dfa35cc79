package com.eldanex.vas.communication.acs.agk;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

import java.util.List;

/**
 * 请求agk服务器信息返回
 */
@PackType(typeNo = 3012)
public class AgkInfoAskResponse extends Pack {
    /** 登录协议服务器ID->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int svrID;

    /** 登录后分配的Session的key->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int sessionKey;
    
    /** 下次更新的版本号->8 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 8)
    public long lastChgID;
    /** 列表 */
    @ColumnProperty(type = ColumnType.LIST_OBJECT, typeNo = 3025)
    public List<ProxyServerInfo> m_oList;
}
