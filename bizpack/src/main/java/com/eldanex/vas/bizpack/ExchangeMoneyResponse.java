/*
 * Reply to an exchange, pack type 0xC4. Besides the session fields and the user ID, it carries the
 * amount before the exchange, the amount after it, the operation type, a result code and an error
 * text. The session key and sequence are set through the setters, and toString joins every field
 * into one line of text.
 */
package com.eldanex.vas.bizpack;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.PackType;
import com.eldanex.vas.communication.tcp.SessionPack;

@PackType(typeNo = 0xC4)
public class ExchangeMoneyResponse extends SessionPack {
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

	/** 兑换后的货币量 **/
	@ColumnProperty(type = ColumnType.DOUBLE, typeLen = 8)
	public double m_dbDstCount;

	/** 兑换类型 **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
	public int m_iOperationType; // OperationType

	/** 错误号 **/
	@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 1)
	public int m_byResult;

	/** 错误信息 **/
	@ColumnProperty(type = ColumnType.STRING, typeLen = 256)
	public String m_szErrReason;

	public void setSessionKey(int sessionKey) {
		this.m_iSessionKey = sessionKey;
	}

	public void setSequence(int seq) {
		this.m_iSequence = seq;
	}

	/**
	 * Returns the int sequence widened to long, keeping its sign.
	 */
	public long getSequence() {
		return m_iSequence;
	}

	/**
	 * Plain string concatenation, so doubles print through Double.toString (an amount of 100 shows
	 * as 100.0) and a null error reason shows as the text null.
	 */
	@Override
	public String toString() {
		return "ExchangeMoneyResponse [m_iSvrID=" + m_iSvrID + ", m_iSessionKey=" + m_iSessionKey + ", m_iSequence=" + m_iSequence + ", m_i64UserID=" + m_i64UserID
				+ ", m_dbSrcCount=" + m_dbSrcCount + ", m_dbDstCount=" + m_dbDstCount + ", m_iOperationType=" + m_iOperationType + ", m_byResult=" + m_byResult
				+ ", m_szErrReason=" + m_szErrReason + "]";
	}

}
