/*
 * Routes incoming packets. A caller such as SocketConnection.sendAndReceive registers a future
 * under a sequence with expect. dispatch completes and removes that future when a PackRelated
 * carrying the sequence arrives, and forget removes it when the caller stops waiting. A packet
 * with no waiter goes to the handler set for its exact class, or is logged at debug.
 */
package com.eldanex.communication;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.eldanex.communication.add.PackRelated;
import com.eldanex.communication.pack.Pack;

/**
 * Hands each incoming packet on: to the request waiting for that sequence, else to the handler set
 * for its class.
 */
public class PackManager {
	private static final Logger logger = LoggerFactory.getLogger(PackManager.class);
	private final Map<Class<?>, CustomPackHandler> handlers = new ConcurrentHashMap<Class<?>, CustomPackHandler>();
	private final Map<Long, CompletableFuture<Pack>> waiting = new ConcurrentHashMap<Long, CompletableFuture<Pack>>();

	public void setHandler(Class<?> type, CustomPackHandler handler) {
		handlers.put(type, handler);
	}

	Future<Pack> expect(long sequence) {
		CompletableFuture<Pack> reply = new CompletableFuture<Pack>();
		waiting.put(sequence, reply);
		return reply;
	}

	void forget(long sequence) {
		waiting.remove(sequence);
	}

	void dispatch(Pack pack, ConnectionContext context) {
		if (pack instanceof PackRelated) {
			// remove rather than get means one reply completes a waiter at most once; a later
			// packet with the same sequence goes on to the handlers.
			CompletableFuture<Pack> reply = waiting.remove(((PackRelated) pack).getSequence());
			if (reply != null) {
				reply.complete(pack);
				return;
			}
		}
		// The lookup is by exact class, so a handler set for a superclass is not found.
		CustomPackHandler handler = handlers.get(pack.getClass());
		if (handler != null) {
			handler.receiveHandle(pack, context);
		} else {
			logger.debug("no one waits for {} from {}", pack.getClass().getSimpleName(), context);
		}
	}
}
