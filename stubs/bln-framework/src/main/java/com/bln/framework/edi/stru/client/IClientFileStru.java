/*
 * Stand-in for the message file structure of the outside com.bln.framework, which no registry
 * serves: only the members this project calls, over a JSON document
 * {"header": {...}, "body": {...}}.
 */
package com.bln.framework.edi.stru.client;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;

public interface IClientFileStru {

	void setEncoding(String encoding);

	/** starts an empty document */
	void initFile();

	void readFromData(byte[] data) throws IOException;

	byte[] writeToBytes() throws IOException;

	/** the header object, made when missing */
	JSONObject getHeader();
}
