package com.eldanex.communication.pack;

public enum ColumnType {
	/** an integer of typeLen bytes */
	NUMERAL,
	/** an 8-byte double */
	DOUBLE,
	/** a zero-padded string of typeLen bytes */
	STRING,
	/** a count, then the elements of the packet class of typeNo */
	LIST_OBJECT,
	/** a length then the bytes, or typeLen bytes */
	BYTE_ARRAYS
}
