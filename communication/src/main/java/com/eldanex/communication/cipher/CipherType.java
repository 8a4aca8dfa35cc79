/*
 * Pairs the key algorithm name used for SecretKeySpec with the full transformation passed to
 * Cipher.getInstance.
 */
package com.eldanex.communication.cipher;

public enum CipherType {
	/**
	 * ECB needs no IV, so each frame decrypts on its own.
	 */
	AES_C("AES", "AES/ECB/PKCS5Padding");

	private final String algorithm;
	private final String transformation;

	private CipherType(String algorithm, String transformation) {
		this.algorithm = algorithm;
		this.transformation = transformation;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getTransformation() {
		return transformation;
	}
}
