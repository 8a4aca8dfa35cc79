package com.eldanex.vas.ssp.client;

import com.bln.framework.mo.type.edi.client.IClientMo;

import java.io.IOException;

/**
 * 与核心交互数据的客户端。
 * 
 * 
 */
public interface SSPClient {
	/**
	 * 向核心请求数据
	 * @param url 根据url地址访问
	 * @param reqData 请求的数据
	 * @return 请求核心后的响应数据
	 * @throws IOException
	 */
	byte[] request(String url, byte[] reqData) throws IOException;
	
	/**
	 * 向核心请求数据
	 * @param url 根据url地址访问
	 * @param reqMo 请求的数据 mo类
	 * @return 请求核心后的响应数据
	 * @throws IOException
	 */
	IClientMo request(String url, IClientMo reqMo) throws IOException;
}
