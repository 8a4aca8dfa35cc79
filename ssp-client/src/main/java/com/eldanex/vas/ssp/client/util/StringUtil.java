/*
 * Converts between strings and bytes in a named charset, passing null through as null; an unknown
 * charset name raises UnsupportedEncodingException.
 */
package com.eldanex.vas.ssp.client.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串类型转换（字符串和字节组之间相互转换）
 */
public class StringUtil {

    public static byte[] stringToBytes(String str , String charset) throws UnsupportedEncodingException {
		byte[] bytes = null;
		if (str != null)
			bytes = str.getBytes(charset);
		return bytes;
	}
	
	public static String byteToString(byte[] bytes, String charset) throws UnsupportedEncodingException {
		String str = null;
		if (bytes != null)
			str = new String(bytes, charset);
		return str;
	}
	
	
}
