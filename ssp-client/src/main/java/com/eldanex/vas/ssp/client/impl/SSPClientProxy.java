/*
 * Wraps another SSPClient to attach a session id and the configured appid to each request, and
 * logs in again once when the reply says the session is missing or expired. The session id is read
 * from and written back to the LocationSessionManager, and LoginHelper supplies new ids. The byte
 * path treats the body as JSON in charset, checks that it has a header, and rewrites
 * header.session_id and header.ext.appid; the mo path sets the same values through IClientMo.
 * Either path sends at most two requests: one with the stored or newly obtained id, and one retry
 * after logging in again.
 */
package com.eldanex.vas.ssp.client.impl;

import com.alibaba.fastjson.JSONObject;
import com.bln.framework.mo.type.edi.client.IClientMo;
import com.eldanex.vas.ssp.client.SSPClient;
import com.eldanex.vas.ssp.client.comm.execption.RequestDataFormatException;
import com.eldanex.vas.ssp.client.comm.state.ErrorCode;
import com.eldanex.vas.ssp.client.comm.state.ReturnCode;
import com.eldanex.vas.ssp.client.config.AppConfig;
import com.eldanex.vas.ssp.client.login.LoginHelper;
import com.eldanex.vas.ssp.client.session.LocationSessionManager;
import com.eldanex.vas.ssp.client.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 请求核心数据的代理类。
 * 
 * 
 */
public class SSPClientProxy implements SSPClient {

	private static final Logger logger = LoggerFactory.getLogger(SSPClientProxy.class);
	private SSPClient client;
	
	/**
	 * Source and store of the session id; null from readSessionID means no login has happened yet.
	 */
	private LocationSessionManager sessionReader;
	
	private String charset;
	
	private LoginHelper loginHelper;
	
	public SSPClientProxy(SSPClient client,LocationSessionManager sessionReader, String charset) {
		this.client = client;
		this.sessionReader = sessionReader;
		this.charset = charset;
		this.loginHelper = new LoginHelper(charset);
	}
	
	
	/*
	 * 向核心请求。
	 * 在第一次未登录的时候执行登录，并将sessionid写到指定的文件中。
	 * 如果已登录，则直接读取sessionid访问。
	 * 如果提示核心请求未登录或已过期，需要重新登录访问。
	 * @see com.eldanex.vas.ssp.client.SSPClient#request(java.lang.String, byte[])
	 */
	@Override
	public byte[] request(String url, byte[] reqBytes)
			throws IOException {
		logger.debug("Start the request data, url is {}, reqData is {}", url, byteToString(reqBytes));
		// Runs before any login, so malformed input fails without touching the session or the
		// server.
		checkReqData(reqBytes);
		String sessionID = this.sessionReader.readSessionID();
		if(sessionID == null) {   //未登录，则登录后，写入到session的文件中。
			sessionID = loginAndWriteSession();
		} 
		
		// Built from the original reqBytes each time, so the retry replaces the session id instead
		// of stacking edits.
		byte[] takeSessionReq = addSessionAndAppIdToReq(reqBytes, sessionID);
		byte[] result = client.request(url, takeSessionReq);
		logger.debug("Login response data is {}.", byteToString(result));
		// There is only one retry; if the second reply also reports an expired session, it is
		// returned as is.
		if(isExpiredSession(result)) {   //session过期，则需要重新登录。
			logger.debug("The session expired to login again.");
			sessionID = loginAndWriteSession();
			takeSessionReq = addSessionAndAppIdToReq(reqBytes, sessionID);
			result = client.request(url, takeSessionReq);
		}
		logger.debug("The end of a request, the result to {}.", byteToString(result));
		return result;
	}
	
	/*
	 * 向核心请求。
	 * 在第一次未登录的时候执行登录，并将sessionid写到指定的文件中。
	 * 如果已登录，则直接读取sessionid访问。
	 * 如果提示核心请求未登录或已过期，需要重新登录访问。
	 * @see com.eldanex.vas.ssp.client.SSPClient#request(java.lang.String, com.bln.framework.mo.type.edi.client.IClientMo)
	 */
	@Override
	public IClientMo request(String url, IClientMo reqMo) throws IOException {
		logger.debug("Start the request, url is {}, reqData is {}", url, reqMo);
		
		String sessionID = this.sessionReader.readSessionID();
		if(sessionID == null) {   //未登录，则登录后，写入到session的文件中。
			logger.debug("Not find session id! Need login!");
			sessionID = loginAndWriteSession();
		} 
		reqMo.setSessionId(sessionID);
		// Set only once; the retry reuses reqMo, so only the session id needs replacing before it
		// is sent again.
		reqMo.setValOfExtHeader("appid", AppConfig.readConfig().appid);
		IClientMo respMo = client.request(url, reqMo);
		logger.debug("Response data is {}.", respMo);
		if(isExpiredSession(respMo)) {   //session过期，则需要重新登录。
			logger.debug("The session expired to login again.");
			sessionID = loginAndWriteSession();
			reqMo.setSessionId(sessionID);
			respMo = client.request(url, reqMo);
			logger.debug("Response data is {}.", respMo);
		}
		logger.debug("The end of a request.");
		return respMo;
	}

	/**
	 * 验证请求数据的格式。
	 * @param reqBytes
	 * @throws IOException
	 */
	private void checkReqData(byte[] reqBytes) throws IOException {
		if(reqBytes == null) {
			throw new RequestDataFormatException("Null data!");
		}
		// parseObject fails on text that is not JSON; a body that parses but has no header object
		// is rejected below.
		JSONObject queryJson = JSONObject.parseObject(byteToString(reqBytes));
		
		JSONObject header = queryJson.getJSONObject("header");
		if(header == null) {
			throw new RequestDataFormatException("The request data without the header node!");
		}
		logger.debug("check reqData format is ok!");
	}

	/**
	 * 访问核心登录并写出session。
	 * @return
	 */
	private String loginAndWriteSession() {
		// The new id is stored before it is used, so later requests reuse it instead of logging in
		// again.
		String sessionID = loginHelper.login();
		this.sessionReader.writeSessionID(sessionID);
		return sessionID;
	}

	/**
	 * 判断返回结果是否是session失效。
	 * @param result 返回的数据。
	 * @return true 失效。
	 * @throws IOException
	 */
	private boolean isExpiredSession(byte[] result) throws IOException {
		// Expects the reply to be JSON with a header object; for example, return_code 30 with
		// error_code BS00002 counts as expired, while 30 with any other error code does not.
		JSONObject queryJson = JSONObject.parseObject(byteToString(result));
		String returnCode = queryJson.getJSONObject("header").getString(ReturnCode.NAME);
		boolean expired = false;
		if(ReturnCode.FAIL_STATE.getCode().equals(returnCode)) {
			String errorCode = queryJson.getJSONObject("header").getString(ErrorCode.NAME);
			if(ErrorCode.needLoginCode(errorCode)) {
				expired = true;
			}
		}
		return expired;
	}
	
	/**
	 * 判断返回结果是否是session失效。
	 * @param respMo
	 * @return
	 */
	private boolean isExpiredSession(IClientMo respMo) {
		boolean expired = false;
		// Same rule as the byte version, read from the mo's return code and error code.
		if(ReturnCode.FAIL_STATE.getCode().equals(respMo.getReturnCode())) {
			String errorCode = respMo.getErrorCode();
			if(ErrorCode.needLoginCode(errorCode)) {
				expired = true;
			}
		}
		return expired;
	}

	/**
	 * 在请求数据中加入session。
	 * @param reqBytes
	 * @param sessionId
	 * @return
	 * @throws IOException
	 */
	private byte[] addSessionAndAppIdToReq(byte[] reqBytes, String sessionId) throws IOException {
		logger.debug("Session id {} is added to the data.", sessionId);
		JSONObject queryJson = JSONObject.parseObject(byteToString(reqBytes));
		
		JSONObject headerObject = queryJson.getJSONObject("header");
		// Overwrites any session_id already present in the header.
		headerObject.put("session_id", sessionId);
		
		JSONObject extObject = headerObject.getJSONObject("ext");
		// Creates header.ext when it is absent so appid always has a place; an existing ext keeps
		// its other entries.
		if(extObject == null) {
			extObject = new JSONObject();
			headerObject.put("ext", extObject);
		}
		// readConfig reads the properties again on every call, so a changed appid is picked up by
		// the next request.
		extObject.put("appid", AppConfig.readConfig().appid);
		byte[] takeSessionData = stringToByte(queryJson.toJSONString());
		
		logger.debug("Add the data after the session for {}", byteToString(takeSessionData));
		return takeSessionData;
	}
	
	/**
	 * 字节转换为字符串。
	 * @param bytes
	 * @return
	 * @throws IOException
	 */
	private String byteToString(byte[] bytes) throws IOException {
		// Both converters use the charset given at construction and turn an unsupported charset
		// into an IOException.
		String responseBody = null;
		try {
			responseBody = StringUtil.byteToString(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IOException(e);
		}
		return responseBody;
	}
	
	/**
	 * 字符串转换为字节数组。
	 * @param str
	 * @return
	 * @throws IOException
	 */
	private byte[] stringToByte(String str) throws IOException {
		byte[] bytes = null;
		try {
			bytes = StringUtil.stringToBytes(str, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IOException(e);
		}
		return bytes;
	}
	
	
}
