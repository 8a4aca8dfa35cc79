/*
 * Request for a user's equipment state, pack type 0xC5, carrying the server ID, session key,
 * sequence, user ID and OEM ID. The 0xC6 response returns the state in two 64-bit fields. The
 * setters fill in the session key and the sequence, and getSequence widens the sequence to long.
 */
package com.eldanex.vas.bizpack;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.PackType;
import com.eldanex.vas.communication.tcp.SessionPack;

@PackType(typeNo = 0xC5)
public class UserEquipRequest extends SessionPack {
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSvrID;

	/**
	 * session key
	 * */
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSessionKey;

	/** sequence Id client端 **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iSequence;

	/** 查找用户userId **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 8)
	public long m_i64UserID;
	/** oemID **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iOemID;

	public void setSessionKey(int sessionKey) {
		this.m_iSessionKey = sessionKey;
	}

	public void setSequence(int seq) {
		this.m_iSequence = seq;
	}

	public long getSequence() {
		return m_iSequence;
	}
}
