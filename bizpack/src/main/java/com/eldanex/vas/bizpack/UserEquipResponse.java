/*
 * Equipment-state reply, pack type 0xC6. After the server ID, session key, sequence and user ID it
 * holds two eight-byte state values, each typed as a Java long. The setters fill in the session
 * key and the sequence, getSequence returns the sequence widened to long, and toString prints
 * every field on one line.
 */
package com.eldanex.vas.bizpack;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.PackType;
import com.eldanex.vas.communication.tcp.SessionPack;

@PackType(typeNo = 0xC6)
public class UserEquipResponse extends SessionPack {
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
	/** 道具状态1 **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 8)
	public long m_i64EquipState1;
	/** 道具状态2 **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 8)
	public long m_i64EquipState2;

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
	 * Longs print in signed decimal, so a state value with its top bit set appears as a negative
	 * number.
	 */
	@Override
	public String toString() {
		return "UserEquipResponse [m_iSvrID=" + m_iSvrID + ", m_iSessionKey=" + m_iSessionKey + ", m_iSequence=" + m_iSequence + ", m_i64UserID=" + m_i64UserID
				+ ", m_i64EquipState1=" + m_i64EquipState1 + ", m_i64EquipState2=" + m_i64EquipState2 + "]";
	}

}
