/*
 * Lazily creates one shared HttpClient with three tries and compression on; getHttpClient is
 * synchronized so concurrent first calls get the same instance.
 */
package com.eldanex.vas.ssp.client.factory;

import com.eldanex.vas.ssp.client.comm.HttpClient;

/**
 * http client帮助类
 * 
 * 
 */
public class HttpClientFactory {
	
	private static HttpClient client;
	
	public static synchronized HttpClient getHttpClient() {
		if(client == null) {
			client = createClient();
		}
		return client;
	}
	
	private static HttpClient createClient() {
		return new HttpClient(HttpClient.DEFAULT_TRY_COUNT, HttpClient.DEFAULT_COMPRESSION);
	}
}
