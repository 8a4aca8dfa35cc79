package com.eldanex.communication.pack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a packet field is laid out on the wire.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnProperty {
	ColumnType type();

	/** width in bytes */
	int typeLen() default 0;

	/** element type number of a LIST_OBJECT */
	int typeNo() default 0;

	/** a BYTE_ARRAYS field carries its length before the bytes */
	boolean isSerializePackLength() default false;
}
