/*
 * Stand-in for the JSON message file structure of the outside com.bln.framework, which no
 * registry serves: a fastjson document {"header": {...}, "body": {...}} in the set encoding.
 */
package com.bln.framework.edi.stru.client.json;

import java.io.IOException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bln.framework.edi.stru.client.IClientFileStru;

public class ClientJSONFileStru implements IClientFileStru {
	private String encoding = "UTF-8";
	private JSONObject file;

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void initFile() {
		file = new JSONObject();
		file.put("header", new JSONObject());
		file.put("body", new JSONObject());
	}

	public void readFromData(byte[] data) throws IOException {
		file = JSON.parseObject(new String(data, encoding));
	}

	public byte[] writeToBytes() throws IOException {
		return file.toJSONString().getBytes(encoding);
	}

	public JSONObject getHeader() {
		JSONObject header = file.getJSONObject("header");
		if (header == null) {
			header = new JSONObject();
			file.put("header", header);
		}
		return header;
	}

	@Override
	public String toString() {
		return file.toJSONString();
	}
}
