package com.eldanex.vas.ssp.client.login;

import com.alibaba.fastjson.JSONObject;
import com.eldanex.vas.ssp.client.comm.state.ReturnCode;
import com.eldanex.vas.ssp.client.config.AppConfig;
import com.eldanex.vas.ssp.client.factory.HttpClientFactory;
import com.eldanex.vas.ssp.client.login.exception.LoginException;
import com.eldanex.vas.ssp.client.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the login request from a JSON template, posts it to the gateway security service and
 * returns the session id from the response header.
 */
public class LoginHelper {

	/**
	 * Fallback template used when login_request.json cannot be read. Only its body.request.app
	 * path matters, because appid and appkey are added there.
	 */
	private static final String BASE_LOGIN_REQUEST_JSON = "{'header': {'service_id': 'ssp.security.login'},'body': {'request': {'app': {}}}}";
	
	/** gateway service security. */
	private static final String GATEWAY_SERVICE_SECURITY = "/GatewayService/security";
	
	private static final Logger logger = LoggerFactory.getLogger(LoginHelper.class);
	
	private String charset;
	
	public LoginHelper(String charset) {
		this.charset = charset;
	}

	/**
	 * Send login request to SSP, and return the session.
	 * 
	 * @return - the session
	 * @throws LoginException - login failure.
	 */
	public String login() throws LoginException {
		logger.debug("start login!");
		
		String loginReqJson = getLoginReqJson();
		
		byte[] takeAppLoginReq = addAppInfoToLoginReq(loginReqJson);
		
		byte[] loginResp = requestLogin(takeAppLoginReq);
		
		String loginRespBody = byteToString(loginResp);
		
		logger.debug("Received the login response, response is {}." , loginRespBody);
		
		String sessionId = findSessionIdByLoginResponse(loginRespBody);
		
		logger.debug("Login successfully, the session id is {}." , sessionId);
		
		return sessionId;
	}
	
	/**
	 * Add the appkey and appid to login request.
	 */
	private byte[] addAppInfoToLoginReq(String loginReqJson) throws LoginException {
		// If the template lacks body, request or app, getJSONObject returns null and the put calls
		// below throw NullPointerException.
		JSONObject loginReqJsonObject = JSONObject.parseObject(loginReqJson);
		JSONObject appJson = loginReqJsonObject.getJSONObject("body")
				.getJSONObject("request").getJSONObject("app");
		logger.debug("Add the appid({}) and appkey to login in the request." , 
				AppConfig.readConfig().appid);
		appJson.put("appid", AppConfig.readConfig().appid);
		appJson.put("appkey", AppConfig.readConfig().appkey);
		
		byte[] takeAppLoginReq = stringToByte(loginReqJsonObject.toJSONString());
		return takeAppLoginReq;
	}
	
	/**
	 * Request the SSP to log in to the service.
	 * 
	 * If network errors occur, throw LoginException.
	 * 
	 * @param loginReq 
	 * @return response
	 * @throws LoginException
	 */
	private byte[] requestLogin(byte[] loginReq) throws LoginException {
		try {
			logger.debug("Start sending login request.");
			byte[] loginResp = HttpClientFactory.getHttpClient().post(
					AppConfig.readConfig().sspBasicUrl + GATEWAY_SERVICE_SECURITY, loginReq);
			return loginResp;
		} catch (IOException e) {
			// Network failures are wrapped, so callers only need to handle LoginException.
			throw new LoginException(e);
		}
	}
	
	/**
	 * Read the login request from the file login_request.json in the classpath root.
	 * 
	 * @return Json string of the login request
	 */
	private String getLoginReqJson() {
		String loginReqJson;
		// The stream is closed after reading. Any failure, including a missing resource, falls
		// back to the built-in template instead of aborting the login.
		try (InputStream in = LoginHelper.class.getClassLoader().getResourceAsStream("login_request.json")) {
			loginReqJson = IOUtils.toString(in);
		} catch (Exception e) {
			logger.warn("Please check whether there is a file 'login_request.json'." , e);
			loginReqJson = BASE_LOGIN_REQUEST_JSON;
		}
		return loginReqJson;
	}
	
	/**
	 * 查找会话ID.
	 * 
	 * @throws LoginException
	 */
	private String findSessionIdByLoginResponse(String loginRespBody) throws LoginException {
		JSONObject loginRespJsonObject = JSONObject.parseObject(loginRespBody);
		String returnCode = loginRespJsonObject.getJSONObject("header").getString(ReturnCode.NAME);
		// Any return_code other than the success code aborts the login, including a missing one.
		// The full response body becomes the exception message.
		if (!ReturnCode.SUCCESS_STATE.getCode().equals(returnCode)) {
			throw new LoginException(loginRespBody);
		}
		
		// The session id is read from the header, not the body, and is null if the header lacks
		// session_id.
		String  sessionId = loginRespJsonObject.getJSONObject("header").getString("session_id");
		return sessionId;
	}
	
	private String byteToString(byte[] bytes) throws LoginException {
		try {
			String responseBody = StringUtil.byteToString(bytes, charset);
			return responseBody;
		} catch (UnsupportedEncodingException e) {
			throw new LoginException(e);
		}
	}
	
	private byte[] stringToByte(String str) throws LoginException {
		try {
			byte[] bytes = StringUtil.stringToBytes(str, charset);
			return bytes;
		} catch (UnsupportedEncodingException e) {
			throw new LoginException(e);
		}
	}
}
