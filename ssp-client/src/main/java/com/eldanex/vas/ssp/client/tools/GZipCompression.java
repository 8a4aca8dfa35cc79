/*
 * Compresses and expands byte arrays with GZIP in memory. Any IOException is rethrown as
 * IllegalStateException, so callers see no checked exception.
 */
package com.eldanex.vas.ssp.client.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * GZIP both ways; bytes that are not GZIP fail with an unchecked exception.
 */
public class GZipCompression implements Compression {

	@Override
	public byte[] compression(byte[] object) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(object);
			// close() finishes the stream and writes the GZIP trailer; reading out before it would
			// give truncated data.
			gzip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	@Override
	public byte[] decompression(byte[] object) {
		try {
			// A bad GZIP header raises ZipException, an IOException, which ends up as the
			// IllegalStateException below.
			return IOUtils.toByteArray(new GZIPInputStream(new ByteArrayInputStream(object)));
		} catch (IOException e) {
			throw new IllegalStateException("not gzip data", e);
		}
	}
}
