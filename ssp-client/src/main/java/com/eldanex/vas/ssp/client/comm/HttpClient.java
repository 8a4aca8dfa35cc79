/*
 * Sends a byte payload as the body of an HTTP POST through Apache Commons HttpClient 3 and returns
 * the response body as bytes. post either sends the data as is or compresses the request and
 * decompresses the response, and both routes end in basePost. basePost builds a fresh library
 * client on every call from this object's current proxy, timeout and retry settings, so any change
 * to them takes effect on the next post. A status other than 200 becomes an IOException that
 * carries the response body text.
 */
package com.eldanex.vas.ssp.client.comm;

import com.eldanex.vas.ssp.client.tools.CompressionTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * http请求客户端
 * 
 * 
 */
public class HttpClient {
	/**
	 * 默认读取数据超时的时间毫秒数
	 */
	public static final int DEFAULT_SO_TIMEOUT = 5 * 60 * 1000;
	
	/**
	 * 默认连接服务器超时的时间毫秒数
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
	
	/**
	 * 默认尝试请求的次数。
	 */
	public static final int DEFAULT_TRY_COUNT = 3; 
	
	/**
	 * 默认是否使用压缩。
	 */
	public static final boolean DEFAULT_COMPRESSION = true; 
	
	/**
	 * Size of each chunk read from the response stream, 5 KB.
	 */
	private static final int BUFFER_SIZE = 1024 * 5;
	
	/**
	 * Starting capacity of the output buffer, 10 KB; larger bodies make it grow.
	 */
	private static final int BASE_RESPONSE_SIZE = 1024 * 10;
	
	/**
	 * Passed to DefaultHttpMethodRetryHandler as its retry count, which covers I/O failures, not
	 * non-200 statuses.
	 */
	private int maxTryCount;
	
	private boolean needCompression;
	
	/**
	 * 使用代理的标识，默认不使用代理。
	 */
	private boolean useProxy = false;
	
	/**
	 * Read only while useProxy is true; uninstallProxy resets it to 0.
	 */
	private int proxyPort;
	
	private String proxyIp;
	
	/**
	 * 连接的超时时间，单位毫秒，默认10秒。
	 */
	private int conncetTimeout = DEFAULT_CONNECT_TIMEOUT;
	
	/**
	 * 传输数据的超时时间。
	 */
	private int soTimeout = DEFAULT_SO_TIMEOUT;
	
	public HttpClient(int maxTryCount, boolean needCompression) {
		this.maxTryCount = maxTryCount;
		this.needCompression = needCompression;
	}
	
	/**
	 * 根据url地址访问。
	 * @param url 访问的url地址
	 * @param reqData 请求的数据
	 * @return 访问后的响应
	 * @throws IOException
	 */
	public byte[] post(String url, byte[] reqData) throws IOException {
		byte[] responseBytes;
		if(this.needCompression) {
			responseBytes = compressionPost(url, reqData);
		} else {
			responseBytes = basePost(url, reqData);
		}
		return responseBytes;
	}
	
	/**
	 * 根据url地址访问。使用压缩。
	 * @param url 访问的url地址
	 * @param requestBytes 请求的数据
	 * @return 访问后的响应
	 * @throws IOException
	 */
	private byte[] compressionPost(String url, byte[] requestBytes) throws IOException  {
		// The whole response body is then decompressed without a check, so the server must answer
		// in the CompressionTools format whenever compression is on.
		byte[] compReqBytes = CompressionTools.compression(requestBytes);
		byte[] responseBytes = basePost(url, compReqBytes);
		byte[] decompRespBytes = CompressionTools.decompression(responseBytes);
		return decompRespBytes;
	}
	
	/**
	 * 根据url地址访问。不使用数据压缩的方式
	 * @param url 访问的url地址
	 * @param reqData 请求的数据
	 * @return 访问后的响应
	 * @throws IOException
	 */
	private byte[] basePost(String url, byte[] reqData) throws IOException {
		PostMethod postMethod = new PostMethod(url);
		RequestEntity requestEntity = new ByteArrayRequestEntity(reqData);    
		postMethod.setRequestEntity(requestEntity);
		// A new library client per call means each post reads the current field values and no
		// connections are pooled across posts.
		org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
		if(this.useProxy) {
			httpClient.getHostConfiguration().setProxy(proxyIp, proxyPort); 
		}
		// The same value bounds both the wait for a connection from the manager and the TCP
		// connect; soTimeout (default 300000 ms, five minutes) bounds each read.
		httpClient.getParams().setConnectionManagerTimeout(conncetTimeout);
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(conncetTimeout);
		httpClient.getParams().setSoTimeout(this.soTimeout);
		// With false the handler does not retry a request whose body was already sent, so retries
		// only cover failures before sending.
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(maxTryCount, false));
		
		byte[] respBytes = null;
		try {
			int code = httpClient.executeMethod(postMethod);
			// The body is read before the status check so that the error message can include it.
			respBytes = readResponseBodyFromInputStream(postMethod.getResponseBodyAsStream());
			if(code != HttpStatus.SC_OK){
				throw new IOException("post to url " + url + " http code is " + code + "! response body is " + new String(respBytes));
			}
		} finally {
			// Runs on success and on failure so the connection is handed back to the manager.
			postMethod.releaseConnection();
		}
		return respBytes;
	}
	
	private byte[] readResponseBodyFromInputStream(InputStream instream) throws IOException {
		ByteArrayOutputStream outstream = null;
		try {
			outstream = new ByteArrayOutputStream(BASE_RESPONSE_SIZE);
		    byte[] buffer = new byte[BUFFER_SIZE];
		    int len;
		    // read returns -1 at end of stream, which ends the loop; each chunk is appended as it
		    // is read.
		    while ((len = instream.read(buffer)) > 0) {
		        outstream.write(buffer, 0, len);
		    }
		    byte[] respBytes = outstream.toByteArray();
		    return respBytes;
		} finally {
			if(instream != null) {
				instream.close();
			}
			if(outstream != null) {
				outstream.close();
			}
		}
	}
	
	
	/**
	 * 设置使用代理
	 * @param ip 代理ip
	 * @param port 代理端口
	 */
	public void proxy(String ip, int port) {
		// HttpClientFactory hands the same instance to every caller, so enabling a proxy affects
		// all of their later posts.
		this.useProxy = true;
		this.proxyIp = ip;
		this.proxyPort = port;
	}
	
	/**
	 * 取消使用代理
	 */
	public void uninstallProxy() {
		this.useProxy = false;
		this.proxyIp = null;
		this.proxyPort = 0;
	}

	public int getConncetTimeout() {
		return conncetTimeout;
	}

	public void setConncetTimeout(int conncetTimeout) {
		this.conncetTimeout = conncetTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/**
	 * Only read when the next basePost builds its retry handler.
	 */
	public void setMaxTryCount(int maxTryCount) {
		this.maxTryCount = maxTryCount;
	}
}
