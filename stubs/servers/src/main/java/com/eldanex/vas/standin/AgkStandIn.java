/*
 * Stand-in for the AGK server, which this machine lacks. It answers an AGK login (loginResult 1,
 * a session key and a fresh key, then that key) and each ask for the acsproxy list with the
 * entries of a data file changed since the ask's lastChgID. The file is read again at each ask, so
 * an entry added while it runs reaches the client at its next poll.
 */
package com.eldanex.vas.standin;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;

import org.xsocket.connection.INonBlockingConnection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldanex.communication.add.ConnectionConfig;
import com.eldanex.communication.pack.Pack;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskRequest;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskResponse;
import com.eldanex.vas.communication.acs.agk.AgkLoginRequest;
import com.eldanex.vas.communication.acs.agk.AgkLoginResponse;
import com.eldanex.vas.communication.acs.agk.ProxyServerInfo;

public class AgkStandIn extends PackServer {
	private final File serverList;
	private final String password;

	/**
	 * Listens on the AGK address of tcpconfig.json and takes its key and password from there.
	 */
	public AgkStandIn(ConnectionConfig agk, File serverList) throws Exception {
		super(agk.key.substring(0, 32).getBytes(), AgkLoginRequest.class, AgkInfoAskRequest.class);
		this.serverList = serverList;
		this.password = (String) agk.data.get("svrpwd");
		listen(agk.port);
	}

	@Override
	void answer(Pack request, INonBlockingConnection connection) throws Exception {
		if (request instanceof AgkLoginRequest) {
			AgkLoginRequest login = (AgkLoginRequest) request;
			AgkLoginResponse response = new AgkLoginResponse();
			response.svrID = login.svrID;
			response.svrType = login.svrType;
			if (password.equals(login.svrPwd)) {
				response.loginResult = 1;
				response.sessionKey = random.nextInt();
				response.encryKey = newKey();
				reply(connection, response);
				switchKey(connection, response.encryKey);
			} else {
				response.errorInfo = "wrong password";
				reply(connection, response);
			}
		} else if (request instanceof AgkInfoAskRequest) {
			AgkInfoAskRequest ask = (AgkInfoAskRequest) request;
			AgkInfoAskResponse response = new AgkInfoAskResponse();
			response.svrID = ask.svrID;
			response.sessionKey = ask.sessionKey;
			response.lastChgID = ask.lastChgID;
			response.m_oList = new ArrayList<ProxyServerInfo>();
			String list = new String(Files.readAllBytes(serverList.toPath()), Charset.forName("UTF-8"));
			for (Object item : JSON.parseArray(list)) {
				JSONObject entry = (JSONObject) item;
				long chgID = entry.getLongValue("chgID");
				if (chgID > ask.lastChgID) {
					response.m_oList.add(entry.toJavaObject(ProxyServerInfo.class));
					response.lastChgID = Math.max(response.lastChgID, chgID);
				}
			}
			reply(connection, response);
		}
	}
}
