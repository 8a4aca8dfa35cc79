/*
 * Drives SessionClient, SessionPool and FromAgkConfigProvider against the local acsproxy server,
 * which listens on the two ports in acsproxy.ports and keeps accounts in memory. Client tests
 * follow init, then sendAndReceive, then destroy in finally. Server-list tests build AGK answers
 * in change() and feed them to AgkInfoAskResHandler. CountingFactory counts destroyed sessions,
 * which shows which sessions the pool drops. The provider singleton and the pool config from
 * TcpConfig are shared by all tests, so a test that alters them restores them.
 */
package com.eldanex.vas.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.BeforeClass;
import org.junit.Test;

import com.eldanex.communication.pack.ColumnProperty;
import com.eldanex.communication.pack.ColumnType;
import com.eldanex.communication.pack.PackType;
import com.eldanex.vas.bizpack.ExchangeMoneyRequest;
import com.eldanex.vas.bizpack.ExchangeMoneyResponse;
import com.eldanex.vas.bizpack.GetMoneyRequest;
import com.eldanex.vas.bizpack.GetMoneyResponse;
import com.eldanex.vas.bizpack.UserEquipRequest;
import com.eldanex.vas.bizpack.UserEquipResponse;
import com.eldanex.vas.communication.SessionClient;
import com.eldanex.vas.communication.acs.AcsSession;
import com.eldanex.vas.communication.acs.AcsSessionFactory;
import com.eldanex.vas.communication.acs.FromAgkConfigProvider;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskResHandler;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskResponse;
import com.eldanex.vas.communication.acs.agk.ProxyServerInfo;
import com.eldanex.vas.communication.pool.Session;
import com.eldanex.vas.communication.pool.SessionConfig;
import com.eldanex.vas.communication.pool.SessionPool;
import com.eldanex.vas.communication.tcp.RegisterClass;
import com.eldanex.vas.communication.tcp.SessionPack;
import com.eldanex.vas.communication.util.TcpConfig;
import com.eldanex.vas.standin.AcsProxyStandIn;
import com.eldanex.vas.standin.StandIns;

public class TcpJobsTest {
	private static AcsProxyStandIn acsProxy;
	private static int firstPort;
	private static int secondPort;

	@BeforeClass
	public static void start() throws Exception {
		// Logins are counted per port on this shared server, so the tests compare counts before
		// and after.
		acsProxy = Servers.get().acsProxy;
		// acsproxy.ports needs at least two comma-separated entries, or the read of ports[1]
		// throws ArrayIndexOutOfBoundsException.
		String[] ports = StandIns.settings().getProperty("acsproxy.ports").split(",");
		firstPort = Integer.parseInt(ports[0]);
		secondPort = Integer.parseInt(ports[1]);
		RegisterClass.addRegisterPackage("com.eldanex.vas.bizpack");
	}

	@Test
	public void initThenQueryExchangeAndAskEquipment() throws Exception {
		SessionClient client = new SessionClient();
		client.init();
		try {
			// Accounts live in the shared server for the whole run, so each test uses its own user
			// ID (7001, 7002, 7003) to start from fresh balances.
			long user = 7001;
			GetMoneyRequest money = money(user, AcsProxyStandIn.TARGET_MONEY);
			GetMoneyResponse before = client.sendAndReceive(money);
			assertEquals(user, before.m_i64UserID);
			assertEquals(money.m_iSequence, before.m_iSequence);
			assertEquals(AcsProxyStandIn.TARGET_MONEY, before.m_wMoneyType);
			assertEquals(AcsProxyStandIn.START_MONEY, before.m_dbCount, 0);

			ExchangeMoneyRequest exchange = new ExchangeMoneyRequest();
			exchange.m_i64UserID = user;
			exchange.m_dbSrcCount = 2.5;
			exchange.m_iOperationType = 3;
			ExchangeMoneyResponse exchanged = client.sendAndReceive(exchange);
			// The client numbers each request as it sends it, so the two requests differ and each
			// reply echoes its own request's sequence.
			assertNotEquals(money.m_iSequence, exchange.m_iSequence);
			assertEquals(exchange.m_iSequence, exchanged.m_iSequence);
			assertEquals(user, exchanged.m_i64UserID);
			assertEquals(0, exchanged.m_byResult);
			assertEquals(2.5, exchanged.m_dbSrcCount, 0);
			// With RATE 10, giving 2.5 of the source money returns 25 of the target; the next
			// query then shows 100 + 25 = 125.
			assertEquals(2.5 * AcsProxyStandIn.RATE, exchanged.m_dbDstCount, 0);
			GetMoneyResponse after = client.sendAndReceive(money(user, AcsProxyStandIn.TARGET_MONEY));
			assertEquals(AcsProxyStandIn.START_MONEY + 2.5 * AcsProxyStandIn.RATE, after.m_dbCount, 0);

			UserEquipRequest equip = new UserEquipRequest();
			equip.m_i64UserID = user;
			UserEquipResponse equipment = client.sendAndReceive(equip);
			assertEquals(equip.m_iSequence, equipment.m_iSequence);
			assertEquals(user, equipment.m_i64UserID);
			// Operation type 3 sets bit 3 of the equipment mask, giving 8.
			assertEquals(1L << 3, equipment.m_i64EquipState1);
		} finally {
			client.destroy();
		}
	}

	@Test
	public void aSecondInitLeavesAWorkingPool() throws Exception {
		SessionClient client = new SessionClient();
		client.init();
		client.init();
		try {
			GetMoneyResponse response = client.sendAndReceive(money(7002, AcsProxyStandIn.SOURCE_MONEY));
			assertEquals(7002, response.m_i64UserID);
		} finally {
			client.destroy();
		}
	}

	@Test
	public void idleSessionsSendHeartbeats() throws Exception {
		GenericObjectPool.Config poolconf = TcpConfig.getInstance().getPoolconf();
		long period = poolconf.timeBetweenEvictionRunsMillis;
		// Eviction runs every 100 ms instead of the configured period, so an idle session sends
		// its heartbeat quickly; the old value is put back in finally.
		poolconf.timeBetweenEvictionRunsMillis = 100;
		SessionClient client = new SessionClient();
		try {
			client.init();
			client.sendAndReceive(money(7003, AcsProxyStandIn.SOURCE_MONEY));
			int heartbeats = acsProxy.heartbeats.get();
			// Polls for up to 50 × 100 ms = 5 s until the server has counted a new heartbeat.
			for (int i = 0; i < 50 && acsProxy.heartbeats.get() == heartbeats; i++) {
				Thread.sleep(100);
			}
			assertTrue(acsProxy.heartbeats.get() > heartbeats);
		} finally {
			poolconf.timeBetweenEvictionRunsMillis = period;
			client.destroy();
		}
	}

	@Test
	public void aReplyThatNeverComesTimesOutAndInvalidatesTheSession() throws Exception {
		CountingFactory factory = new CountingFactory();
		SessionClient client = new SessionClient();
		client.setFactory(factory);
		client.init();
		try {
			// The server has no handler for this packet type, so no reply comes; the client must
			// time out and destroy exactly one session.
			client.sendAndReceive(new UnansweredRequest());
			fail("the acsproxy does not know this packet");
		} catch (TimeoutException expected) {
			assertEquals(1, factory.destroyed.get());
		} finally {
			client.destroy();
		}
	}

	@Test
	public void serverListChangesReachTheFactoryAndThePool() throws Exception {
		FromAgkConfigProvider provider = FromAgkConfigProvider.getInstance();
		CountingFactory factory = new CountingFactory();
		// Registering the factory and priming it with the current list keeps the factory and the
		// provider on the same server list before the pool exists.
		provider.setSessionConfigListener(factory);
		factory.onConfigInit(provider.getSessionConfig());
		SessionPool pool = new SessionPool(TcpConfig.getInstance().getPoolconf(), factory);
		try {
			// One session is left idle in the pool and one stays borrowed, so the next change acts
			// on both kinds.
			Session idle = pool.getSession();
			Session borrowed = pool.getSession();
			pool.returnSession(idle);

			// After this change the test expects the idle session to be destroyed at once and the
			// borrowed one on its return.
			change(provider, server(1, secondPort, 1));
			assertEquals("the idle session is cleared", 1, factory.destroyed.get());
			pool.returnSession(borrowed);
			assertEquals("a session of the old list is dropped on return", 2, factory.destroyed.get());

			change(provider, server(2, firstPort, 1));
			int logins = acsProxy.logins.get(secondPort).get();
			// Two borrow-and-return rounds but one login on the second port: the second round
			// reuses the session the first returned.
			pool.returnSession(pool.getSession());
			pool.returnSession(pool.getSession());
			assertEquals(logins + 1, acsProxy.logins.get(secondPort).get());

			// The second port is listed with state 0, and the test expects no new logins there
			// while two sessions are made.
			change(provider, server(3, firstPort, 1), server(3, secondPort, 0));
			logins = acsProxy.logins.get(secondPort).get();
			Session first = pool.getSession();
			Session second = pool.getSession();
			assertEquals(logins, acsProxy.logins.get(secondPort).get());
			pool.returnSession(first);
			pool.returnSession(second);
		} finally {
			pool.destroy();
		}
	}

	@Test
	public void aListedPortAbove32767KeepsItsValue() throws Exception {
		FromAgkConfigProvider provider = FromAgkConfigProvider.getInstance();
		provider.getSessionConfig();
		provider.setSessionConfigListener(new CountingFactory());
		change(provider, server(1, 40000, 1));
		try {
			assertTrue(provider.getSessionConfig().contains(config(40000)));
		} finally {
			// Sends chgType 2 for the same entry so that later tests do not find port 40000 in the
			// provider's list.
			change(provider, server(2, 40000, 1));
		}
	}

	@Test
	public void aSessionMadeWhileTheListChangesIsDroppedOnReturn() throws Exception {
		CountingFactory factory = new CountingFactory() {
			@Override
			public AcsSession createSession(SessionConfig config) throws Exception {
				AcsSession session = super.createSession(config);
				onConfigChanged(Collections.singleton(config(secondPort)));
				return session;
			}
		};
		factory.onConfigInit(Collections.singleton(config(firstPort)));
		SessionPool pool = new SessionPool(TcpConfig.getInstance().getPoolconf(), factory);
		try {
			pool.returnSession(pool.getSession());
			assertEquals("a session of the old list is dropped on return", 1, factory.destroyed.get());
		} finally {
			pool.destroy();
		}
	}

	/**
	 * Builds the entry that the provider and factories hold for a local acsproxy port, with the
	 * encryptKey taken from the acsproxy settings, so contains() can match it.
	 */
	private static SessionConfig config(int port) {
		SessionConfig config = new SessionConfig();
		config.ip = "127.0.0.1";
		config.port = port;
		config.svrver = 20161201;
		config.encryptKey = (String) TcpConfig.getInstance().getAcsproxyconf().get("encryptKey");
		return config;
	}

	/**
	 * Answers as the AGK would, using the provider's last change ID, and hands the answer straight
	 * to the handler with no connection.
	 */
	private static void change(FromAgkConfigProvider provider, ProxyServerInfo... servers) {
		AgkInfoAskResponse response = new AgkInfoAskResponse();
		response.lastChgID = provider.lastChange.get();
		response.m_oList = Arrays.asList(servers);
		new AgkInfoAskResHandler().receiveHandle(response, null);
	}

	private static ProxyServerInfo server(int chgType, int port, int state) {
		ProxyServerInfo info = new ProxyServerInfo();
		// The values are narrowed to the field types: chgType and svrState to byte, and the port
		// to short, so ports above 32767 turn negative.
		info.chgType = (byte) chgType;
		info.teleComIP = "127.0.0.1";
		info.svrPort = (short) port;
		info.svrState = (byte) state;
		info.svrver = 20161201;
		return info;
	}

	private static GetMoneyRequest money(long user, short moneyType) {
		GetMoneyRequest request = new GetMoneyRequest();
		request.m_i64UserID = user;
		request.m_wMoneyType = moneyType;
		return request;
	}

	/**
	 * Counts each destroyObject call before passing it on; an AtomicInteger is used because the
	 * pool may destroy sessions from its eviction thread.
	 */
	static class CountingFactory extends AcsSessionFactory {
		final AtomicInteger destroyed = new AtomicInteger();

		@Override
		public void destroyObject(AcsSession obj) throws Exception {
			destroyed.incrementAndGet();
			super.destroyObject(obj);
		}
	}

	/** A packet type the acsproxy does not know, so it never answers. */
	@PackType(typeNo = 0x7FFF)
	public static class UnansweredRequest extends SessionPack {
		/**
		 * Sent as a 4-byte number so that the client's sequence numbering, through setSequence and
		 * getSequence, works on this packet as on the real ones.
		 */
		@ColumnProperty(type = ColumnType.NUMERAL, typeLen = 4)
		public int sequence;

		public void setSessionKey(int sessionKey) {
		}

		public void setSequence(int sequence) {
			this.sequence = sequence;
		}

		public long getSequence() {
			return sequence;
		}
	}
}
