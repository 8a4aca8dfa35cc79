/*
 * Stand-in for the acsproxy, which this machine lacks. It answers the login (loginResult 1, a
 * session key and a fresh key, then that key), heartbeats, and the money query, money exchange
 * and user equipment requests, each from the request and a small in-memory account per user.
 */
package com.eldanex.vas.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.xsocket.connection.INonBlockingConnection;

import com.eldanex.communication.pack.Pack;
import com.eldanex.vas.bizpack.ExchangeMoneyRequest;
import com.eldanex.vas.bizpack.ExchangeMoneyResponse;
import com.eldanex.vas.bizpack.GetMoneyRequest;
import com.eldanex.vas.bizpack.GetMoneyResponse;
import com.eldanex.vas.bizpack.UserEquipRequest;
import com.eldanex.vas.bizpack.UserEquipResponse;
import com.eldanex.vas.communication.acs.proxy.AcsProxyHeartBeatRequest;
import com.eldanex.vas.communication.acs.proxy.AcsProxyHeartBeatResponse;
import com.eldanex.vas.communication.acs.proxy.AcsProxyLoginRequest;
import com.eldanex.vas.communication.acs.proxy.AcsProxyLoginResponse;

public class AcsProxyStandIn extends PackServer {
	/** what a new account holds of each money type */
	public static final double START_MONEY = 100;
	/** an exchange takes money type 1 and gives RATE times as much of money type 2 */
	public static final short SOURCE_MONEY = 1;
	public static final short TARGET_MONEY = 2;
	public static final double RATE = 10;

	private final Map<Long, Account> accounts = new ConcurrentHashMap<Long, Account>();
	/** logins by the port they came in on */
	public final Map<Integer, AtomicInteger> logins = new ConcurrentHashMap<Integer, AtomicInteger>();
	public final AtomicInteger heartbeats = new AtomicInteger();

	public AcsProxyStandIn(String encryptKey, int... ports) throws Exception {
		super(encryptKey.getBytes(), AcsProxyLoginRequest.class, AcsProxyHeartBeatRequest.class, GetMoneyRequest.class,
				ExchangeMoneyRequest.class, UserEquipRequest.class);
		for (int port : ports) {
			logins.put(port, new AtomicInteger());
			listen(port);
		}
	}

	private static class Account {
		final Map<Short, Double> money = new ConcurrentHashMap<Short, Double>();
		/** one bit per operation type the user has exchanged for */
		volatile long equipment;

		double get(short moneyType) {
			Double count = money.get(moneyType);
			return count == null ? START_MONEY : count;
		}
	}

	private Account account(long userId) {
		Account account = accounts.get(userId);
		if (account == null) {
			accounts.putIfAbsent(userId, new Account());
			account = accounts.get(userId);
		}
		return account;
	}

	@Override
	void answer(Pack request, INonBlockingConnection connection) throws Exception {
		if (request instanceof AcsProxyLoginRequest) {
			AcsProxyLoginResponse response = new AcsProxyLoginResponse();
			response.svrID = ((AcsProxyLoginRequest) request).svrID;
			response.loginResult = 1;
			response.sessionKey = random.nextInt();
			response.encryKey = newKey();
			logins.get(connection.getLocalPort()).incrementAndGet();
			reply(connection, response);
			switchKey(connection, response.encryKey);
		} else if (request instanceof AcsProxyHeartBeatRequest) {
			AcsProxyHeartBeatRequest beat = (AcsProxyHeartBeatRequest) request;
			AcsProxyHeartBeatResponse response = new AcsProxyHeartBeatResponse();
			response.svrID = beat.svrID;
			response.sessionKey = beat.sessionKey;
			response.beatTimes = beat.beatTimes;
			heartbeats.incrementAndGet();
			reply(connection, response);
		} else if (request instanceof GetMoneyRequest) {
			GetMoneyRequest get = (GetMoneyRequest) request;
			GetMoneyResponse response = new GetMoneyResponse();
			response.m_iSvrID = get.m_iSvrID;
			response.m_iSessionKey = get.m_iSessionKey;
			response.m_iSequence = get.m_iSequence;
			response.m_i64UserID = get.m_i64UserID;
			response.m_wMoneyType = get.m_wMoneyType;
			response.m_dbCount = account(get.m_i64UserID).get(get.m_wMoneyType);
			reply(connection, response);
		} else if (request instanceof ExchangeMoneyRequest) {
			reply(connection, exchange((ExchangeMoneyRequest) request));
		} else if (request instanceof UserEquipRequest) {
			UserEquipRequest equip = (UserEquipRequest) request;
			UserEquipResponse response = new UserEquipResponse();
			response.m_iSvrID = equip.m_iSvrID;
			response.m_iSessionKey = equip.m_iSessionKey;
			response.m_iSequence = equip.m_iSequence;
			response.m_i64UserID = equip.m_i64UserID;
			response.m_i64EquipState1 = account(equip.m_i64UserID).equipment;
			reply(connection, response);
		}
	}

	private ExchangeMoneyResponse exchange(ExchangeMoneyRequest request) {
		ExchangeMoneyResponse response = new ExchangeMoneyResponse();
		response.m_iSvrID = request.m_iSvrID;
		response.m_iSessionKey = request.m_iSessionKey;
		response.m_iSequence = request.m_iSequence;
		response.m_i64UserID = request.m_i64UserID;
		response.m_dbSrcCount = request.m_dbSrcCount;
		response.m_iOperationType = request.m_iOperationType;
		Account account = account(request.m_i64UserID);
		synchronized (account) {
			double source = account.get(SOURCE_MONEY);
			if (request.m_dbSrcCount <= 0 || request.m_dbSrcCount > source) {
				response.m_byResult = 1;
				response.m_szErrReason = "not enough money: " + source;
			} else {
				response.m_dbDstCount = request.m_dbSrcCount * RATE;
				account.money.put(SOURCE_MONEY, source - request.m_dbSrcCount);
				account.money.put(TARGET_MONEY, account.get(TARGET_MONEY) + response.m_dbDstCount);
				account.equipment |= 1L << (request.m_iOperationType & 63);
			}
		}
		return response;
	}
}
