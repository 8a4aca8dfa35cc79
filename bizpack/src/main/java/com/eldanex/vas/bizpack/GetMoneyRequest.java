/*
 * Request for a user's balance in one money type, pack type 0xC1, carrying the server ID, session
 * key, sequence, user ID, a two-byte money type and an OEM ID. Its companion response, 0xC2,
 * echoes the user and the money type and adds an amount. The setters fill in the session key and
 * the sequence.
 */
package com.eldanex.vas.bizpack;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.PackType;
import com.eldanex.vas.communication.tcp.SessionPack;

@PackType(typeNo = 0xC1)
public class GetMoneyRequest extends SessionPack {

	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSvrID;

	/**
	 * session key
	 * */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSessionKey;

	/** sequence Id client端**/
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

	/** oemID **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iOemID;

	/**
	 * Returns the sequence widened from int to long, so its sign is kept.
	 */
	public long getSequence() {
		return m_iSequence;
	}

	public void setSessionKey(int sessionKey) {
		this.m_iSessionKey = sessionKey;
	}

	public void setSequence(int sequence) {
		this.m_iSequence = sequence;
	}

}
