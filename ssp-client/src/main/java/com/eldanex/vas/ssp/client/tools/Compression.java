/*
 * Contract for turning a byte array into compressed form and back.
 */
package com.eldanex.vas.ssp.client.tools;

public interface Compression 
{
	public byte[] compression(byte[] object);
	
	public byte[] decompression(byte[] object);
}
