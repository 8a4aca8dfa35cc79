/*
 * Runs the SSP client against the local SSP core and proxy servers that Servers.get() starts once
 * per JVM. The core counts logins and requests and keeps the session IDs it issued. Because that
 * core is shared and the test order is not fixed, most tests read a counter before acting and
 * compare the change afterwards. One test replaces servers.sspCore, so every check reads the
 * current core through core(). Each successful reply goes through assertReply.
 */
package com.eldanex.vas.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bln.framework.mo.type.edi.client.IClientMo;
import com.eldanex.vas.ssp.client.SSPClient;
import com.eldanex.vas.ssp.client.comm.HttpClient;
import com.eldanex.vas.ssp.client.comm.execption.RequestDataFormatException;
import com.eldanex.vas.ssp.client.config.AppConfig;
import com.eldanex.vas.ssp.client.factory.HttpClientFactory;
import com.eldanex.vas.ssp.client.factory.SSPClientFactory;
import com.eldanex.vas.ssp.client.impl.SSPClientImpl;
import com.eldanex.vas.ssp.client.impl.SSPClientProxy;
import com.eldanex.vas.ssp.client.login.exception.LoginException;
import com.eldanex.vas.ssp.client.mo.ClientMoBuilder;
import com.eldanex.vas.ssp.client.session.FileSessionManager;
import com.eldanex.vas.standin.SspCoreStandIn;
import com.eldanex.vas.standin.StandIns;

public class SspJobsTest {
	/**
	 * Carries header.service_id and body.user 10001; assertReply expects the core to echo the
	 * request body back under body.request, so user 10001 must come back.
	 */
	private static final String REQUEST = "{\"header\":{\"service_id\":\"ssp.user.query\"},\"body\":{\"user\":10001}}";
	private static String url;
	private static int proxyPort;
	private static int silentPort;
	/**
	 * Shared with TcpJobsTest through Servers; its sspCore field is reassigned by one test.
	 */
	private static StandIns servers;

	@BeforeClass
	public static void start() throws Exception {
		servers = Servers.get();
		// Taken from the client's own configuration, so requests reach whatever host and port
		// AppConfig names; a later test starts a new core on this URL's port.
		url = AppConfig.readConfig().sspBasicUrl + "/CoreService/query";
		Properties test = new Properties();
		// test.properties must be on the test classpath: a missing resource gives null, and
		// Properties.load(null) throws NullPointerException.
		test.load(SspJobsTest.class.getClassLoader().getResourceAsStream("test.properties"));
		proxyPort = Integer.parseInt(test.getProperty("proxy.port"));
		silentPort = Integer.parseInt(test.getProperty("silent.port"));
	}

	@Test
	public void aRequestLogsInOnceStoresTheSessionAndGetsItsReply() throws Exception {
		// Finds the folder that holds local.session, next to FileSessionManager's classes or
		// beside its jar, and deletes the file so the client starts without a stored session and
		// must log in.
		File code = new File(FileSessionManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		new File(code.isDirectory() ? code : code.getParentFile(), "local.session").delete();
		SSPClient client = new SSPClientProxy(new SSPClientImpl(HttpClientFactory.getHttpClient()), new FileSessionManager(), "UTF-8");
		// Counts are read first because earlier tests on the same core have already raised them.
		int logins = core().logins.get();
		int requests = core().requests.get();

		assertReply(client.request(url, REQUEST.getBytes("UTF-8")));
		assertReply(client.request(url, REQUEST.getBytes("UTF-8")));
		// Two requests but only one login: the second request reuses the session the first one
		// got.
		assertEquals(logins + 1, core().logins.get());
		assertEquals(requests + 2, core().requests.get());
		// The ID left in local.session must be one the core actually issued.
		assertTrue(core().sessions.contains(new FileSessionManager().readSessionID()));
	}

	@Test
	public void aSessionTheServerDoesNotKnowLeadsToOneNewLogin() throws Exception {
		SSPClient client = SSPClientFactory.getClient();
		assertReply(client.request(url, REQUEST.getBytes("UTF-8")));
		// A fresh core on the same port and app key knows no sessions and counts from zero, so the
		// client's cached session is refused.
		servers.sspCore.close();
		servers.sspCore = StandIns.newSspCore(new URL(url).getPort(), StandIns.settings().getProperty("ssp.appkey"));

		assertReply(client.request(url, REQUEST.getBytes("UTF-8")));
		assertEquals(1, core().logins.get());
		assertEquals("refused, then resent", 2, core().requests.get());
	}

	@Test
	public void aMessageObjectRequestGetsItsReply() throws Exception {
		IClientMo reply = SSPClientFactory.getClient().request(url, ClientMoBuilder.build(REQUEST));
		assertEquals("00", reply.getReturnCode());
		assertReply(reply.writeToBytes());
	}

	@Test
	public void aProxyCarriesTheRequestsUntilItIsUninstalled() throws Exception {
		// A second core on proxyPort with the same app key acts as the HTTP proxy; its own counter
		// shows which traffic went through it.
		SspCoreStandIn proxy = StandIns.newSspCore(proxyPort, StandIns.settings().getProperty("ssp.appkey"));
		HttpClient http = HttpClientFactory.getHttpClient();
		try {
			http.proxy("127.0.0.1", proxyPort);
			assertReply(SSPClientFactory.getClient().request(url, REQUEST.getBytes("UTF-8")));
			assertTrue(proxy.requests.get() > 0);

			http.uninstallProxy();
			// After uninstallProxy the proxy's count must stay put while the direct core's count
			// grows.
			int viaProxy = proxy.requests.get();
			int direct = core().requests.get();
			assertReply(SSPClientFactory.getClient().request(url, REQUEST.getBytes("UTF-8")));
			assertEquals(viaProxy, proxy.requests.get());
			assertTrue(core().requests.get() > direct);
		} finally {
			// Uninstalled again in finally so that a failed assertion does not leave later tests
			// going through a closed proxy.
			http.uninstallProxy();
			proxy.close();
		}
	}

	@Test
	public void aRequestWithoutHeaderOrNotInJsonFailsBeforeTheNetworkAndARefusedLoginThrows() throws Exception {
		// Logins and requests are summed, so a test that sent any traffic at all would change the
		// total.
		int requests = core().requests.get() + core().logins.get();
		try {
			SSPClientFactory.getClient().request(url, "{\"body\":{}}".getBytes("UTF-8"));
			fail("no header");
		} catch (RequestDataFormatException expected) {
			assertEquals(requests, core().requests.get() + core().logins.get());
		}
		try {
			// The text lacks its closing brace, so it is not JSON; like the missing header above,
			// it must fail before any login or request reaches the core.
			SSPClientFactory.getClient().request(url, ClientMoBuilder.build("{\"header\":{}"));
			fail("not JSON");
		} catch (RequestDataFormatException expected) {
			assertEquals(requests, core().requests.get() + core().logins.get());
		}

		// Listens on the proxy port with a different app key, so the login routed through it is
		// refused and surfaces as LoginException.
		SspCoreStandIn other = StandIns.newSspCore(proxyPort, "another-appkey");
		HttpClient http = HttpClientFactory.getHttpClient();
		try {
			http.proxy("127.0.0.1", proxyPort);
			SSPClientFactory.getClient().request(url, REQUEST.getBytes("UTF-8"));
			fail("the server knows the app under another key");
		} catch (LoginException expected) {
			assertTrue(other.logins.get() > 0);
		} finally {
			http.uninstallProxy();
			other.close();
		}
	}

	@Test(timeout = 10000)
	public void aHostThatNeverAcceptsFailsWithinTheConnectTimeout() throws Exception {
		// A backlog of 1, and accept is never called, so queued connections are never served.
		ServerSocket silent = new ServerSocket(silentPort, 1, InetAddress.getByName("127.0.0.1"));
		List<Socket> queued = new ArrayList<Socket>();
		HttpClient http = HttpClientFactory.getHttpClient();
		int timeout = http.getConncetTimeout();
		try {
			// Fill the queue of a server that never accepts, so a further connect gets no answer.
			while (true) {
				// Every socket goes into queued before connecting, including the one that times
				// out, so finally closes them all.
				Socket socket = new Socket();
				queued.add(socket);
				try {
					socket.connect(silent.getLocalSocketAddress(), 200);
				} catch (SocketTimeoutException full) {
					break;
				}
			}
			// At 500 ms the expected ConnectTimeoutException arrives well within the 10 s test
			// timeout.
			http.setConncetTimeout(500);
			SSPClientFactory.getClient().request("http://127.0.0.1:" + silentPort + "/CoreService/query", REQUEST.getBytes("UTF-8"));
			fail("nothing accepts there");
		} catch (ConnectTimeoutException expected) {
		} finally {
			// Restored because the HttpClient comes from the factory and later tests would
			// otherwise inherit 500 ms.
			http.setConncetTimeout(timeout);
			for (Socket socket : queued) {
				socket.close();
			}
			silent.close();
		}
	}

	/**
	 * Read at each call, because the core may have been replaced since the test class started.
	 */
	private static SspCoreStandIn core() {
		return servers.sspCore;
	}

	/**
	 * Decodes the reply as UTF-8 JSON and requires return_code "00", the configured appid in the
	 * body, and user 10001 under body.request.
	 */
	private static void assertReply(byte[] reply) throws Exception {
		JSONObject json = JSON.parseObject(new String(reply, "UTF-8"));
		assertEquals("00", json.getJSONObject("header").getString("return_code"));
		assertEquals(AppConfig.readConfig().appid, json.getJSONObject("body").getString("appid"));
		assertEquals(10001, json.getJSONObject("body").getJSONObject("request").getIntValue("user"));
	}
}
