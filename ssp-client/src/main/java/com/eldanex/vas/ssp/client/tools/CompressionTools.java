/*
 * Static entry points that pass non-empty arrays through a new GZipCompression made on each call.
 */
package com.eldanex.vas.ssp.client.tools;

/**
 * 
 * @ClassName: CompressionTools
 * @Description: 压缩工具
 */
public class CompressionTools 
{
	/**
	 * 
	 * @Title: compression 
	 * @Description: 压缩
	 */
	public static  byte[] compression(byte[] object)
	{
		// Null and zero-length input skip GZip and come back as the same reference.
		if(object !=null && object.length != 0 )
		{
			Compression compression = new GZipCompression();
			return compression.compression(object);
		}
		else
		{
			return object;
		}
	}
	
	/**
	 * 
	 * @Title: decompression 
	 * @Description: 解压缩
	 */
	public static byte[] decompression(byte[] object)
	{
		// Same guard as compression, so empty input is never decompressed.
		if(object !=null && object.length != 0 )
		{
			Compression compression = new GZipCompression();
			return compression.decompression(object);
		}
		else
		{
			return object;
		}
	}
}
