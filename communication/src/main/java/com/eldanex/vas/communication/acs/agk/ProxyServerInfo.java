package com.eldanex.vas.communication.acs.agk;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackType;

/**
 * List element type 3025, the typeNo named by AgkInfoAskResponse.m_oList. byte and short are
 * signed in Java, so AgkInfoAskResHandler reads svrPort back as unsigned. The handler compares
 * svrState with 1 and chgType with 1, 2 and 3. svrPwd is 33 wide here but 32 in AgkLoginRequest.
 */
@PackType(typeNo = 3025)	
public class ProxyServerInfo extends Pack {
  /** 登录协议服务器ID ->4 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
  public int svrID;
  /** 登录协议服务器类型->2 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
  public short svrType;
  /** 该代理服务器的信息改变类型 
       1=添加该代理服务器 、2=删除该代理服务器 、3=改变该代理服务器->1 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 1)
  public byte chgType;
  /** 登录协议连接密码 ->33 */
  @ColumnProperty(type = ColumnType.STRING, typeLen = 33)
  public String svrPwd;
  /** 电信的IP ->16 */
  @ColumnProperty(type = ColumnType.STRING, typeLen = 16)
  public String teleComIP;
  /** 网通的IP ->16 */
  @ColumnProperty(type = ColumnType.STRING, typeLen = 16)
  public String netComIP;
  /** 代理服务器端口 ->2 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
  public short svrPort;
  /** 代理服务器的状态，0=不可以 1=可以 ->1 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 1)
  public byte svrState;
  /** 运营商类型 ->1*/
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 1)
  public byte isPType;
  /** 网络带宽->4 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
  public int bandWidth;
  /** 代理服务器的版本->4 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
  public int svrver;
  /** oemid ->4 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
  public int oemID;
  /** 离本台服务器的远近程度->4 */
  @ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
  public int linkWeight;
}
