package com.eldanex.communication;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.xsocket.connection.INonBlockingConnection;

import com.eldanex.communication.cipher.CipherType;

/**
 * Frames on the connection: a 4-byte length, then the encrypted packet bytes. The key can be
 * switched, as both sides do after a login.
 */
public class AppPackBuffer {
	private final CipherType cipherType;
	private volatile SecretKeySpec key;

	public AppPackBuffer(byte[] key, CipherType cipherType) {
		this.cipherType = cipherType;
		setKey(key);
	}

	public void setKey(byte[] key) {
		this.key = new SecretKeySpec(key, cipherType.getAlgorithm());
	}

	/**
	 * Encrypts the packet bytes and frames them.
	 */
	public byte[] pack(byte[] data) throws GeneralSecurityException {
		byte[] body = cipher(Cipher.ENCRYPT_MODE).doFinal(data);
		return frame(body);
	}

	/**
	 * The reverse of pack: the packet bytes of a whole frame.
	 */
	public byte[] unpack(byte[] frame) throws GeneralSecurityException {
		return cipher(Cipher.DECRYPT_MODE).doFinal(frame, 4, frame.length - 4);
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(cipherType.getTransformation());
		cipher.init(mode, key);
		return cipher;
	}

	/**
	 * Takes the next whole frame from the connection, or null while it has not fully arrived.
	 */
	public static byte[] readFrame(INonBlockingConnection connection) throws IOException {
		connection.markReadPosition();
		byte[] body;
		try {
			body = connection.readBytesByLength(connection.readInt());
		} catch (BufferUnderflowException e) {
			connection.resetToReadMark();
			return null;
		}
		connection.removeReadMark();
		return frame(body);
	}

	/**
	 * A frame: the 4-byte length of the body, then the body.
	 */
	private static byte[] frame(byte[] body) {
		return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
	}
}
