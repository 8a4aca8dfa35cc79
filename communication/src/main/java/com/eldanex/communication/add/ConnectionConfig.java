package com.eldanex.communication.add;

import java.util.Map;

import com.eldanex.communication.cipher.CipherType;

/**
 * Where to connect and how to encrypt: address, key, cipher and extra login data.
 */
public class ConnectionConfig {
	public String ip;
	public int port;
	public String key;
	public CipherType cipherType;
	public Map<String, Object> data;
}
