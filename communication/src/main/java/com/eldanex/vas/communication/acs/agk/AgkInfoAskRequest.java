package com.eldanex.vas.communication.acs.agk;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

/**
 * 请求agk服务器信息
 */
@PackType(typeNo = 3003)
public class AgkInfoAskRequest extends Pack {
    /** 登录协议服务器ID->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int svrID;

    /** 登录协议服务器类型->2 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
    public int svrType;

    /** 登录后分配的Session的key->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int sessionKey;

    /** 请求的下发服务器的类型->2 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
    public int infoType;
    
    /** 上次更新的版本号->8 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 8)
    public long lastChgID;
    
    /** OEM商ID->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int oemID;
    
    /** 请求类型选项，(bit0=1=只要在线 mysql拿回结果，但不解析， bit1==1 过滤其它运营商结果)->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int askOption;
    
    /** 请求的附带数据，可是任意数据。服务器返回 (对应字段)也返回同样数值，当askOption的bit1=1时，表示过滤其他运营商的数据的过滤运营商的ip代码。->4 */
    @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
    public int otherData;
}
