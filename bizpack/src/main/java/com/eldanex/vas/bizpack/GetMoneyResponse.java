/*
 * Balance reply, pack type 0xC2, carrying the session fields, the user ID, the money type as a
 * two-byte short and the amount as an eight-byte double. The setters and getSequence work the same
 * way as on the other packs in this package, and toString joins every field into a single line.
 */
package com.eldanex.vas.bizpack;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.PackType;
import com.eldanex.vas.communication.tcp.SessionPack;

@PackType(typeNo = 0xC2)
public class GetMoneyResponse extends SessionPack {

	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSvrID;

	/**
	 * session key
	 * */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSessionKey;

	/** sequence Id client端或者ums端 **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSequence;

	/** 查找用户userId **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 8)
	public long m_i64UserID;

	/**
	 * @see MoneyType
	 * */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 2)
	public short m_wMoneyType;

	/** 数量 **/
	@ColumnProperty(type = ColumnType.DOUBLE, typeLen = 8)
	public double m_dbCount;

	public void setSessionKey(int sessionKey) {
		this.m_iSessionKey = sessionKey;
	}

	public void setSequence(int seq) {
		this.m_iSequence = seq;
	}

	public long getSequence() {
		return m_iSequence;
	}

	/**
	 * The double amount prints through Double.toString, so a count of 3 appears as 3.0.
	 */
	@Override
	public String toString() {
		return "AcsGetMoneyResponse [m_iSvrID=" + m_iSvrID + ", m_iSessionKey=" + m_iSessionKey + ", m_iSequence=" + m_iSequence + ", m_i64UserID=" + m_i64UserID
				+ ", m_wMoneyType=" + m_wMoneyType + ", m_dbCount=" + m_dbCount + "]";
	}

}
