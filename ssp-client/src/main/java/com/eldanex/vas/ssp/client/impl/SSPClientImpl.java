/*
 * Transport-level SSPClient that forwards each request to HttpClient.post without any session
 * handling; SSPClientProxy adds that on top.
 */
package com.eldanex.vas.ssp.client.impl;

import com.bln.framework.edi.stru.client.IClientFileStru;
import com.bln.framework.mo.type.edi.client.IClientMo;
import com.eldanex.vas.ssp.client.SSPClient;
import com.eldanex.vas.ssp.client.comm.HttpClient;
import com.eldanex.vas.ssp.client.mo.ClientMoBuilder;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 与核心交互客户端实现类。
 * 
 * 
 */
public class SSPClientImpl implements SSPClient {
	private static final Logger logger = LoggerFactory.getLogger(SSPClientImpl.class);
	
	private HttpClient httpClient;
	
	public SSPClientImpl(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	
	/*
	 * 向核心请求。
	 * @see com.eldanex.vas.ssp.client.SSPClient#request(java.lang.String, byte[])
	 */
	@Override
	public byte[] request(String url, byte[] reqBytes)
			throws IOException {
		logger.debug("start request {}", url);
		byte[] result = httpClient.post(url, reqBytes);
		logger.debug("request finish!");
		return result;
	}

	/* (non-Javadoc)
	 * @see com.eldanex.vas.ssp.client.SSPClient#request(java.lang.String, com.bln.framework.mo.type.edi.client.IClientMo)
	 */
	@Override
	public IClientMo request(String url, IClientMo reqMo) throws IOException {
		logger.debug("start request {}", url);
		// The request mo is serialized with writeToBytes, and the response is parsed into a fresh
		// mo from ClientMoBuilder.
		byte[] resp = httpClient.post(url, reqMo.writeToBytes());
		IClientMo respMo = ClientMoBuilder.build();
		// A null or empty body leaves the fresh mo unfilled instead of being parsed, so the caller
		// still gets a non-null object.
		if(resp != null && resp.length > 0) {
			((IClientFileStru)respMo.getEdiFileStru()).readFromData(resp);
		}
		logger.debug("request finish!");
		return respMo;
	}

}
