/*
 * Status values read from the response header field return_code; in SSPClientProxy only FAIL_STATE
 * leads on to the error-code check.
 */
package com.eldanex.vas.ssp.client.comm.state;

/**
 * 核心返回的状态码标示。
 * 
 * 
 */
public enum ReturnCode {
	/**
	 * 成功执行。
	 */
	SUCCESS_STATE("00"),
	
	/**
	 * 失败
	 */
	FAIL_STATE("30");
	
	public static final String NAME = "return_code";
	
	private String code;

	private ReturnCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
}
