/*
 * Part of the stand-ins for the AGK server and the acsproxy, servers this machine lacks. It speaks
 * the client's frames (AppPackBuffer, PackTranslate) on 127.0.0.1, starting each connection on
 * the login key; a subclass answers each packet it can read and ignores any other.
 */
package com.eldanex.vas.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.Server;

import com.alibaba.fastjson.JSON;
import com.eldanex.communication.AppPackBuffer;
import com.eldanex.communication.cipher.CipherType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackTranslate;

abstract class PackServer implements IConnectHandler, IDataHandler {
	static final SecureRandom random = new SecureRandom();
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	protected final PackTranslate translate;
	private final byte[] loginKey;
	private final List<Server> servers = new ArrayList<Server>();

	PackServer(byte[] loginKey, Class<?>... requests) {
		this.loginKey = loginKey;
		this.translate = PackTranslate.newInstance().registerPack(requests);
	}

	void listen(int port) throws IOException {
		Server server = new Server(InetAddress.getByName("127.0.0.1"), port, this);
		server.start();
		servers.add(server);
		logger.info("listens on 127.0.0.1:{}", port);
	}

	public void close() throws IOException {
		for (Server server : servers) {
			server.close();
		}
	}

	public boolean onConnect(INonBlockingConnection connection) {
		connection.setAttachment(new AppPackBuffer(loginKey, CipherType.AES_C));
		return true;
	}

	public boolean onData(INonBlockingConnection connection) throws IOException {
		AppPackBuffer buffer = (AppPackBuffer) connection.getAttachment();
		byte[] frame;
		while ((frame = AppPackBuffer.readFrame(connection)) != null) {
			try {
				answer(translate.deserialize(buffer.unpack(frame)), connection);
			} catch (Exception e) {
				logger.warn("ignores a frame: {}", e.toString());
			}
		}
		return true;
	}

	abstract void answer(Pack request, INonBlockingConnection connection) throws Exception;

	void reply(INonBlockingConnection connection, Pack reply) throws Exception {
		connection.write(((AppPackBuffer) connection.getAttachment()).pack(translate.serialize(reply)));
		logger.info("answers {} {}", reply.getClass().getSimpleName(), JSON.toJSONString(reply));
	}

	/**
	 * After a login answer, this connection goes on with the key the answer issued.
	 */
	static void switchKey(INonBlockingConnection connection, byte[] key) {
		((AppPackBuffer) connection.getAttachment()).setKey(key);
	}

	static byte[] newKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return key;
	}
}
