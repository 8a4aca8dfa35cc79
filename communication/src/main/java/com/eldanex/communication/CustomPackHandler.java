package com.eldanex.communication;

import com.eldanex.communication.pack.Pack;

/**
 * Handles an incoming packet of the class it is set for in a {@link PackManager}.
 */
public abstract class CustomPackHandler {

	public abstract boolean receiveHandle(Pack pack, ConnectionContext context);
}
