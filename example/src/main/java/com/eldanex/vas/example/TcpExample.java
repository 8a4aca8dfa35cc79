/*
 * Makes three request-reply calls through SessionClient for the user id in args[0], stamps each
 * with this host's server id from TcpConfig, and prints each reply. The business package is
 * registered before the client is created and initialized. destroy runs even when a call throws.
 */
package com.eldanex.vas.example;

import com.eldanex.vas.bizpack.ExchangeMoneyRequest;
import com.eldanex.vas.bizpack.ExchangeMoneyResponse;
import com.eldanex.vas.bizpack.GetMoneyRequest;
import com.eldanex.vas.bizpack.GetMoneyResponse;
import com.eldanex.vas.bizpack.UserEquipRequest;
import com.eldanex.vas.bizpack.UserEquipResponse;
import com.eldanex.vas.communication.SessionClient;
import com.eldanex.vas.communication.tcp.RegisterClass;
import com.eldanex.vas.communication.util.TcpConfig;

/**
 * Queries the money of a user, exchanges some of it and asks for the user's equipment, through
 * the acsproxy pool. Usage: TcpExample userId
 */
public class TcpExample {

	public static void main(String[] args) throws Exception {
		// A missing or non-numeric argument ends the run before any client is created.
		long userId = Long.parseLong(args[0]);
		int serverId = TcpConfig.getInstance().getLocalServer().serverId;
		RegisterClass.addRegisterPackage("com.eldanex.vas.bizpack");
		SessionClient client = new SessionClient();
		client.init();
		try {
			GetMoneyRequest money = new GetMoneyRequest();
			money.m_iSvrID = serverId;
			money.m_i64UserID = userId;
			money.m_wMoneyType = 1;
			GetMoneyResponse moneyResponse = client.sendAndReceive(money);
			System.out.println(moneyResponse);

			ExchangeMoneyRequest exchange = new ExchangeMoneyRequest();
			exchange.m_iSvrID = serverId;
			exchange.m_i64UserID = userId;
			exchange.m_dbSrcCount = 10;
			exchange.m_iOperationType = 1;
			ExchangeMoneyResponse exchangeResponse = client.sendAndReceive(exchange);
			System.out.println(exchangeResponse);

			UserEquipRequest equip = new UserEquipRequest();
			equip.m_iSvrID = serverId;
			equip.m_i64UserID = userId;
			UserEquipResponse equipResponse = client.sendAndReceive(equip);
			System.out.println(equipResponse);
		} finally {
			// Runs after a failed call too, so the client is always released.
			client.destroy();
		}
	}
}
