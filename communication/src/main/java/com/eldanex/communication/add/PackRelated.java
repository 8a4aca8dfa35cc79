package com.eldanex.communication.add;

import com.eldanex.communication.pack.Pack;

/**
 * A packet matched to its reply by sequence: the reply carries the sequence of the request.
 */
public abstract class PackRelated extends Pack {

	public abstract long getSequence();

	public abstract void setSequence(long sequence);
}
