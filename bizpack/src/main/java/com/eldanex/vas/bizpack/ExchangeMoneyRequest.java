/*
 * Request to exchange a user's currency, pack type 0xC3, carrying the server ID, session key,
 * sequence, user ID, the amount before the exchange, an operation type and an OEM ID. Its
 * companion response, 0xC4, echoes the same user, amount and operation fields. The setters fill in
 * the session key and the sequence.
 */
package com.eldanex.vas.bizpack;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.PackType;
import com.eldanex.vas.communication.tcp.SessionPack;

@PackType(typeNo = 0xC3)
public class ExchangeMoneyRequest extends SessionPack {
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSvrID;

	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSessionKey;

	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSequence;

	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 8)
	public long m_i64UserID;
	/** 兑换前的原始货币量 **/
	@ColumnProperty(type = ColumnType.DOUBLE, typeLen = 8)
	public double m_dbSrcCount;

	/** 兑换类型 **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iOperationType; // OperationType

	/** oemID **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iOemID;
	
	public void setSessionKey(int sessionKey){
		this.m_iSessionKey = sessionKey;
	}
	
	public void setSequence(int seq){
		this.m_iSequence = seq;
	}

	/**
	 * Widens the int sequence to long, so a stored -1 reads back as -1L, not as an unsigned count.
	 */
	public long getSequence() {
		return m_iSequence;
	}
}
