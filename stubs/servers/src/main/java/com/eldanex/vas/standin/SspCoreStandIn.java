/*
 * Stand-in for the SSP core service, which this machine lacks: an HTTP server on 127.0.0.1 whose
 * bodies are gzip JSON both ways. /GatewayService/security checks appid and appkey and issues a
 * session id (return_code 00) or refuses (30); any other path answers an unknown session id with
 * 30 and BS00001, else 00 and a body made from the request. Sessions live in memory only.
 */
package com.eldanex.vas.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldanex.vas.ssp.client.tools.CompressionTools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SspCoreStandIn implements HttpHandler {
	private static final Logger logger = LoggerFactory.getLogger(SspCoreStandIn.class);
	private static final String CHARSET = "UTF-8";
	private final HttpServer server;
	private final String appid;
	private final String appkey;
	public final Set<String> sessions = ConcurrentHashMap.newKeySet();
	public final AtomicInteger logins = new AtomicInteger();
	public final AtomicInteger requests = new AtomicInteger();

	public SspCoreStandIn(int port, String appid, String appkey) throws IOException {
		this.appid = appid;
		this.appkey = appkey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		logger.info("listens on 127.0.0.1:{}", port);
	}

	public void close() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject request = JSON.parseObject(new String(CompressionTools.decompression(IOUtils.toByteArray(exchange.getRequestBody())), CHARSET));
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		if (path.endsWith("/GatewayService/security")) {
			logins.incrementAndGet();
			JSONObject app = request.getJSONObject("body").getJSONObject("request").getJSONObject("app");
			if (appid.equals(app.getString("appid")) && appkey.equals(app.getString("appkey"))) {
				String sessionId = UUID.randomUUID().toString();
				sessions.add(sessionId);
				header.put("return_code", "00");
				header.put("session_id", sessionId);
			} else {
				header.put("return_code", "30");
				header.put("error_msg", "unknown appid or wrong appkey");
			}
		} else {
			requests.incrementAndGet();
			JSONObject requestHeader = request.getJSONObject("header");
			if (!sessions.contains(requestHeader.getString("session_id"))) {
				header.put("return_code", "30");
				header.put("error_code", "BS00001");
			} else {
				header.put("return_code", "00");
				body.put("path", path);
				body.put("appid", requestHeader.getJSONObject("ext").getString("appid"));
				body.put("request", request.getJSONObject("body"));
			}
		}
		JSONObject response = new JSONObject();
		response.put("header", header);
		response.put("body", body);
		logger.info("{} answers {}", path, response);
		byte[] bytes = CompressionTools.compression(response.toJSONString().getBytes(CHARSET));
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
