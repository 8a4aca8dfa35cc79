package com.eldanex.base.function;

/**
 * A function of one argument that may throw.
 *
 * @param <R> the result
 * @param <P> the argument
 */
public interface Function1<R, P> {

	R apply(P p) throws Exception;
}
