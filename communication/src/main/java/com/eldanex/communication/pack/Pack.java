package com.eldanex.communication.pack;

/**
 * Base of every packet. Its layout on the wire is given by the {@link PackType} of the class and
 * the {@link ColumnProperty} of each field, in declaration order.
 */
public abstract class Pack {
}
