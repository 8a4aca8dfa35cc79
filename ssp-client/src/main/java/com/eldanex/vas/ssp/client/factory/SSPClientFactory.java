/*
 * Lazily builds one shared SSPClient: an SSPClientImpl over the shared HttpClient, wrapped in an
 * SSPClientProxy that adds session handling with a FileSessionManager and the configured charset.
 */
package com.eldanex.vas.ssp.client.factory;

import com.eldanex.vas.ssp.client.SSPClient;
import com.eldanex.vas.ssp.client.config.AppConfig;
import com.eldanex.vas.ssp.client.impl.SSPClientImpl;
import com.eldanex.vas.ssp.client.impl.SSPClientProxy;
import com.eldanex.vas.ssp.client.session.FileSessionManager;

/**
 * 核心交互帮助类。
 * 
 * 
 */
public class SSPClientFactory {
	private static SSPClient client = null;
	
	public static synchronized SSPClient getClient() {
		if(client == null) {
			client = createClient();
		}
		return client;
	}
	
	/**
	 * If reading the configuration throws, nothing is stored, so the next getClient call tries
	 * again.
	 */
	private static SSPClient createClient() {
		//核心客户端
		SSPClientImpl client = new SSPClientImpl(HttpClientFactory.getHttpClient());
		
		//session保存类
		FileSessionManager sessionManager = createSessionManager();
		
		//含session方式
		SSPClient proxyClient = new SSPClientProxy(client, sessionManager, AppConfig.readConfig().charset);
		return proxyClient;
	}
	
	private static FileSessionManager createSessionManager(){
		return new FileSessionManager();
	}
}
