package com.eldanex.vas.ssp.client.mo;

import com.bln.framework.edi.stru.client.IClientFileStru;
import com.bln.framework.edi.stru.client.json.ClientJSONFileStru;
import com.bln.framework.mo.type.edi.client.ClientMo;
import com.bln.framework.mo.type.edi.client.IClientMo;
import com.eldanex.vas.ssp.client.comm.execption.RequestDataFormatException;
import com.eldanex.vas.ssp.client.config.AppConfig;

/**
 * Factory for IClientMo objects backed by a JSON file structure in the configured charset.
 */
public class ClientMoBuilder {

	/**
	 * 函数介绍：创建 edi mo 类
	 */
	public static IClientMo build() {
		IClientFileStru ediFileStru = new ClientJSONFileStru();
		ediFileStru.setEncoding(AppConfig.readConfig().charset);
		ediFileStru.initFile();

		IClientMo mo = new ClientMo();
		mo.setEdiFileStru(ediFileStru);
		return mo;
	}

	/**
	 * 初始化
	 * 函数介绍：由 json 创建 edi mo 类
	 */
	public static IClientMo build(String json) {
		IClientFileStru ediFileStru = new ClientJSONFileStru();
		ediFileStru.setEncoding(AppConfig.readConfig().charset);
		ediFileStru.initFile();
		// JSON that cannot be read fails here, before any request is built from it.
		try {
			ediFileStru.readFromData(json.getBytes(AppConfig.readConfig().charset));
		} catch (Exception e) {
			throw new RequestDataFormatException("The data is not a message in JSON!", e);
		}
		IClientMo mo = new ClientMo();
		mo.setEdiFileStru(ediFileStru);
		return mo;
	}

}
