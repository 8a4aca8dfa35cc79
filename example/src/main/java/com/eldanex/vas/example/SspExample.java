package com.eldanex.vas.example;

import com.eldanex.vas.ssp.client.SSPClient;
import com.eldanex.vas.ssp.client.config.AppConfig;
import com.eldanex.vas.ssp.client.factory.SSPClientFactory;
import com.eldanex.vas.ssp.client.mo.ClientMoBuilder;

/**
 * Posts a JSON request to a URL of the SSP core, as bytes and as a message object, and prints both
 * replies. Usage: SspExample url json
 */
public class SspExample {

	public static void main(String[] args) throws Exception {
		String charset = AppConfig.readConfig().charset;
		SSPClient client = SSPClientFactory.getClient();
		byte[] reply = client.request(args[0], args[1].getBytes(charset));
		System.out.println(new String(reply, charset));
		System.out.println(client.request(args[0], ClientMoBuilder.build(args[1])));
	}
}
