/*
 * Stand-in for the client message object of the outside com.bln.framework, which no registry
 * serves: only the members this project calls.
 */
package com.bln.framework.mo.type.edi.client;

import java.io.IOException;

import com.bln.framework.edi.stru.client.IClientFileStru;

public interface IClientMo {

	void setEdiFileStru(IClientFileStru ediFileStru);

	IClientFileStru getEdiFileStru();

	void setSessionId(String sessionId);

	void setValOfExtHeader(String name, String value);

	String getReturnCode();

	String getErrorCode();

	byte[] writeToBytes() throws IOException;
}
