/*
 * Checks that FileSessionManager reads back a stored session ID only while its file is consistent,
 * and that CompressionTools round-trips GZIP and passes null and empty input through.
 */
package com.eldanex.vas.ssp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import com.eldanex.vas.ssp.client.session.FileSessionManager;
import com.eldanex.vas.ssp.client.tools.CompressionTools;
import com.eldanex.vas.ssp.client.util.MD5Util;

public class SessionAndCompressionTest {

	@Test
	public void aStoredSessionReadsBackUntilItsFileIsEdited() throws Exception {
		new FileSessionManager().writeSessionID("session-1");
		assertEquals("session-1", new FileSessionManager().readSessionID());

		File classes = new File(FileSessionManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// Writes the file in the layout it is read in, an ID then an MD5, but the MD5 belongs to
		// the old ID, so the read must reject it and return null.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(classes, "local.session")));
		out.writeUTF("session-2");
		out.writeUTF(MD5Util.encrypt("session-1"));
		out.close();
		assertNull(new FileSessionManager().readSessionID());
	}

	@Test
	public void compressionRoundTripsAndPassesNullAndEmptyThrough() {
		byte[] data = "{\"header\":{},\"body\":{\"text\":\"数据\"}}".getBytes();
		byte[] compressed = CompressionTools.compression(data);
		// Every GZIP stream starts with the bytes 0x1f 0x8b, which shows the data really was
		// compressed.
		assertEquals(0x1f, compressed[0]);
		assertEquals((byte) 0x8b, compressed[1]);
		assertArrayEquals(data, CompressionTools.decompression(compressed));
		// Null stays null and an empty array stays empty in both directions, rather than being
		// treated as GZIP data.
		assertNull(CompressionTools.compression(null));
		assertNull(CompressionTools.decompression(null));
		assertArrayEquals(new byte[0], CompressionTools.compression(new byte[0]));
		assertArrayEquals(new byte[0], CompressionTools.decompression(new byte[0]));
	}
}
