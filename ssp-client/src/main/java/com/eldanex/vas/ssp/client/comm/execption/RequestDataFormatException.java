/*
 * Unchecked exception that SSPClientProxy throws when a byte request is null or its JSON has no
 * header object; each constructor only passes its arguments to RuntimeException.
 */
package com.eldanex.vas.ssp.client.comm.execption;

/**
 * 请求数据的格式异常的类
 * 
 * 
 */
public class RequestDataFormatException extends RuntimeException {
	private static final long serialVersionUID = 5309398172764859882L;

	public RequestDataFormatException() {
		super();
	}

	public RequestDataFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public RequestDataFormatException(String message) {
		super(message);
	}

	public RequestDataFormatException(Throwable cause) {
		super(cause);
	}
}
