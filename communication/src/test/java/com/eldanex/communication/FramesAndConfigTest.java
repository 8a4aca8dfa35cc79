/*
 * Checks that AppPackBuffer frames carry their body length and decrypt only under the key both
 * sides share, including after a key switch. Also checks that TcpConfig loads the values this test
 * expects.
 */
package com.eldanex.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.junit.Test;

import com.eldanex.communication.add.ConnectionConfig;
import com.eldanex.communication.cipher.CipherType;
import com.eldanex.vas.communication.util.TcpConfig;

public class FramesAndConfigTest {

	@Test
	public void aFrameReadsBackUnderTheKeyBothSidesUseAndNotUnderAnother() throws Exception {
		// Both keys are 16 bytes, an AES-128 key length.
		byte[] loginKey = "0123456789abcdef".getBytes();
		byte[] issuedKey = "fedcba9876543210".getBytes();
		AppPackBuffer client = new AppPackBuffer(loginKey, CipherType.AES_C);
		AppPackBuffer server = new AppPackBuffer(loginKey, CipherType.AES_C);
		byte[] data = "login".getBytes();

		byte[] frame = client.pack(data);
		// "login" is 5 bytes and pads to one 16-byte AES block, so the prefix reads 16 in a
		// 20-byte frame.
		assertEquals(frame.length - 4, (frame[0] << 24) | (frame[1] << 16) | (frame[2] << 8) | frame[3]);
		assertArrayEquals(data, server.unpack(frame));

		// Both sides switch to the issued key, as they do after a login.
		server.setKey(issuedKey);
		client.setKey(issuedKey);
		frame = client.pack(data);
		assertArrayEquals(data, server.unpack(frame));
		try {
			// The wrong key usually fails the padding check with GeneralSecurityException; if the
			// padding happens to pass, the bytes must still differ.
			assertFalse(Arrays.equals(data, new AppPackBuffer(loginKey, CipherType.AES_C).unpack(frame)));
		} catch (GeneralSecurityException expected) {
		}
	}

	@Test
	public void tcpConfigLoadsAndFindsTheLocalServerOnThisHost() {
		TcpConfig config = TcpConfig.getInstance();
		ConnectionConfig agk = config.getAgkconf().get(0);
		assertEquals(CipherType.AES_C, agk.cipherType);
		assertTrue(agk.key.length() >= 32);
		assertEquals("1", agk.data.get("svrtype"));
		assertTrue(config.getPoolconf().testWhileIdle);
		assertTrue(config.getPoolconf().timeBetweenEvictionRunsMillis > 0);
		assertEquals(16, config.getAcsproxyconf().get("encryptKey").length());
		assertEquals("127.0.0.1", config.getLocalServer().localIp);
	}
}
