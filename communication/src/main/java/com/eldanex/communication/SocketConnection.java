package com.eldanex.communication;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xsocket.connection.NonBlockingConnection;

import com.eldanex.base.function.Function1;
import com.eldanex.communication.add.PackRelated;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackTranslate;

/**
 * A connection kept open in the background: start() calls the connection handle, which opens the
 * connection of a new context and logs in, and calls it again whenever the connection dropped or
 * the handle threw.
 */
public class SocketConnection {
	private static final Logger logger = LoggerFactory.getLogger(SocketConnection.class);
	/** how long sendAndReceive waits for the reply */
	private static final long REPLY_TIMEOUT_MS = 5000;
	/** how often the connection is checked, and made again when it dropped */
	private static final long CHECK_INTERVAL_MS = 1000;

	private PackTranslate packTranslate;
	private Function1<NonBlockingConnection, ConnectionContext> connectionFnHandle;
	private volatile ConnectionContext context;
	private volatile NonBlockingConnection connection;
	private volatile boolean closed;
	private final AtomicInteger sequence = new AtomicInteger();

	public void setPackTranslate(PackTranslate packTranslate) {
		this.packTranslate = packTranslate;
	}

	public void setConnectionFnHandle(Function1<NonBlockingConnection, ConnectionContext> connectionFnHandle) {
		this.connectionFnHandle = connectionFnHandle;
	}

	public void start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (!closed) {
					if (connection == null || !connection.isOpen()) {
						connect();
					}
					try {
						Thread.sleep(CHECK_INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "SocketConnection");
		thread.setDaemon(true);
		thread.start();
	}

	private void connect() {
		// The context is current before the handle runs, so a handler may already send through it.
		ConnectionContext ctx = new ConnectionContext(packTranslate);
		context = ctx;
		try {
			connection = connectionFnHandle.apply(ctx);
		} catch (Exception e) {
			logger.error("connect failed, tries again: " + e);
			ctx.close();
		}
		if (closed) {
			ctx.close();
		}
	}

	public void send(Pack pack) throws IOException, GeneralSecurityException {
		ConnectionContext ctx = context;
		if (ctx == null) {
			throw new IOException("not connected");
		}
		ctx.send(pack);
	}

	/**
	 * Stamps the next sequence on the pack, sends it and waits for the reply with that sequence.
	 *
	 * @throws TimeoutException when no reply comes in time
	 */
	public Pack sendAndReceive(PackRelated pack) throws Exception {
		ConnectionContext ctx = context;
		if (ctx == null) {
			throw new IOException("not connected");
		}
		pack.setSequence(sequence.incrementAndGet() & Integer.MAX_VALUE);
		long seq = pack.getSequence();
		Future<Pack> reply = ctx.packManager.expect(seq);
		try {
			ctx.send(pack);
			return reply.get(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			throw new TimeoutException("no reply in " + REPLY_TIMEOUT_MS + " ms to " + pack.getClass().getSimpleName() + " " + seq + " from " + ctx);
		} finally {
			ctx.packManager.forget(seq);
		}
	}

	public void close() {
		closed = true;
		ConnectionContext ctx = context;
		if (ctx != null) {
			ctx.close();
		}
	}
}
