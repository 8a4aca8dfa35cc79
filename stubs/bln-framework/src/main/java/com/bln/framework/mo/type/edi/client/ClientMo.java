/*
 * Stand-in for the client message object of the outside com.bln.framework, which no registry
 * serves: reads and writes the header fields session_id, ext, return_code and error_code of its
 * file structure.
 */
package com.bln.framework.mo.type.edi.client;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;
import com.bln.framework.edi.stru.client.IClientFileStru;

public class ClientMo implements IClientMo {
	private IClientFileStru ediFileStru;

	public void setEdiFileStru(IClientFileStru ediFileStru) {
		this.ediFileStru = ediFileStru;
	}

	public IClientFileStru getEdiFileStru() {
		return ediFileStru;
	}

	public void setSessionId(String sessionId) {
		ediFileStru.getHeader().put("session_id", sessionId);
	}

	public void setValOfExtHeader(String name, String value) {
		JSONObject ext = ediFileStru.getHeader().getJSONObject("ext");
		if (ext == null) {
			ext = new JSONObject();
			ediFileStru.getHeader().put("ext", ext);
		}
		ext.put(name, value);
	}

	public String getReturnCode() {
		return ediFileStru.getHeader().getString("return_code");
	}

	public String getErrorCode() {
		return ediFileStru.getHeader().getString("error_code");
	}

	public byte[] writeToBytes() throws IOException {
		return ediFileStru.writeToBytes();
	}

	@Override
	public String toString() {
		return String.valueOf(ediFileStru);
	}
}
