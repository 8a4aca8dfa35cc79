/*
 * Holds the state of one connection: the xSocket connection, the frame cipher, and the packet
 * translate and manager. send serializes, encrypts and frames a packet, then writes it under the
 * connection's lock. xSocket calls onData as the data handler; it takes each complete frame,
 * decrypts and deserializes it, then dispatches it. A frame that fails is logged and dropped.
 * newApppackBuffer must run before the first send or incoming frame, since both use the buffer.
 */
package com.eldanex.communication;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.NonBlockingConnection;

import com.eldanex.communication.cipher.CipherType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackTranslate;

/**
 * One connect of a {@link SocketConnection}: the connection it opened, the frame buffer both ways,
 * and the packets' translate and manager. Incoming frames are decoded and dispatched.
 */
public class ConnectionContext implements IDataHandler {
	private static final Logger logger = LoggerFactory.getLogger(ConnectionContext.class);
	public final PackTranslate packTranslate;
	public final PackManager packManager = new PackManager();
	private volatile NonBlockingConnection connection;
	private volatile AppPackBuffer appPackBuffer;

	public ConnectionContext(PackTranslate packTranslate) {
		this.packTranslate = packTranslate;
	}

	public NonBlockingConnection newNonBlockingConnection(String ip, int port) throws IOException {
		// Passing this makes the context the connection's data handler, so onData receives its
		// bytes.
		connection = new NonBlockingConnection(ip, port, this);
		return connection;
	}

	public AppPackBuffer newApppackBuffer(byte[] key, CipherType cipherType) {
		appPackBuffer = new AppPackBuffer(key, cipherType);
		return appPackBuffer;
	}

	public AppPackBuffer getAppPackBuffer() {
		return appPackBuffer;
	}

	void send(Pack pack) throws IOException, GeneralSecurityException {
		// The volatile field is read once, so the open check and the write use the same
		// connection.
		NonBlockingConnection c = connection;
		if (c == null || !c.isOpen()) {
			throw new IOException("not connected: " + this);
		}
		byte[] frame = appPackBuffer.pack(packTranslate.serialize(pack));
		// Locking the connection keeps the write and flush of one frame together when several
		// threads send.
		synchronized (c) {
			c.write(frame);
			c.flush();
		}
	}

	void close() {
		if (connection != null) {
			connection.closeQuietly();
		}
	}

	@Override
	public boolean onData(INonBlockingConnection c) throws IOException {
		byte[] frame;
		// The loop drains every complete frame already buffered; a partial frame makes readFrame
		// return null and stays for the next onData call.
		while ((frame = AppPackBuffer.readFrame(c)) != null) {
			try {
				packManager.dispatch(packTranslate.deserialize(appPackBuffer.unpack(frame)), this);
			} catch (Exception e) {
				logger.error("drop a frame from " + this, e);
			}
		}
		return true;
	}

	@Override
	public String toString() {
		NonBlockingConnection c = connection;
		return c == null ? "not connected" : c.getRemoteAddress().getHostAddress() + ":" + c.getRemotePort();
	}
}
