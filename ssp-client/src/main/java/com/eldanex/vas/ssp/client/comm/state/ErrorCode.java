/*
 * Error codes read from the response header field error_code; both values mean the caller must log
 * in again.
 */
package com.eldanex.vas.ssp.client.comm.state;

/**
 * 核心返回的错误码
 * 
 * 
 */
public enum ErrorCode {
	/**
	 * 未登录
	 */
	NOT_LOGIN("BS00001"),
	
	/**
	 * 登录过期
	 */
	SESSION_TIME_OUT("BS00002");
	
	public static final String NAME = "error_code";
	
	private String code;
	
	private ErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * True only for the NOT_LOGIN or SESSION_TIME_OUT code; null or any other value gives false.
	 */
	public static boolean needLoginCode(String code) {
		if(NOT_LOGIN.getCode().equals(code)) {
			return true;
		} else if(SESSION_TIME_OUT.getCode().equals(code)) {
			return true;
		}
		return false;
	}
}
