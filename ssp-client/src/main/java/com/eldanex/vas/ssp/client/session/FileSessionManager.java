/*
 * Keeps a session ID in memory and in a file named local.session beside the code location, stored
 * with an MD5 check value. writeSessionID rejects empty input, caches the ID, then writes the ID
 * and its MD5 as two UTF strings; readSessionID returns the cached ID if present, otherwise reads
 * both strings back and keeps the ID only if MD5Util.isMD5Encrypt accepts the pair. Both methods
 * lock this instance, and file errors are logged rather than thrown.
 */
package com.eldanex.vas.ssp.client.session;

import com.eldanex.vas.ssp.client.util.MD5Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSessionManager implements LocationSessionManager {
	
	private static Logger logger = LoggerFactory.getLogger(FileSessionManager.class);
	
	/**
	 * Set only by writeSessionID; reading the file does not fill it.
	 */
	private String sessionID;

	@Override
	public synchronized String readSessionID() 
	{
		
		if (sessionID != null) {
			return sessionID;
		}
		
		String sessionId = null;
		
		DataInputStream dis = null;
		
		try {
			
			File file = getSessionFile();
			if (!file.exists()) {
				logger.debug("File does not exist need to login again.");
				return null;
			}
			logger.debug("Start read sessionid from the file.");

			dis = new DataInputStream(new FileInputStream(file));
			
			// Order must match writeSessionID: the ID first, then its digest, each a
			// length-prefixed modified UTF-8 string.
			sessionId = dis.readUTF(); 
			String fileMD5 = dis.readUTF();
			
			logger.debug("Check the sessionid and encryption are consistent.");
			// A digest that does not match the ID discards it, so null is returned.
			if (!MD5Util.isMD5Encrypt(sessionId, fileMD5)) {
				logger.debug("Someone changed the session file, sessionid {} , md5 {}.", sessionId, fileMD5);
				sessionId = null;
			}
			logger.debug("Check finish.");
		} catch (Exception e) {
			logger.warn("get session id error! ", e);
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (IOException e) {
				logger.warn("close dis error! ", e);
			}
		}
		
		logger.debug("Session id is {}.", sessionId);
		
		return sessionId;
	}
	
	@Override
	public synchronized void writeSessionID(String sessionID) {
		
		if (sessionID == null || sessionID.length() <= 0) {
			throw new IllegalArgumentException(sessionID);
		}
		
		// Cached before saving, so this instance returns the new ID even if the file write fails.
		this.sessionID = sessionID;
		DataOutputStream dos = null;
		
		try {
			logger.debug("save to file session id is {}." , sessionID);
			
			String md5 = MD5Util.encrypt(sessionID);
			File file = getSessionFile();
			if (!file.exists()) {
				file.createNewFile();
			}
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeUTF(sessionID);
			dos.writeUTF(md5);
			
		} catch (Exception e) {
			logger.warn("write session id error! ", e);
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (IOException e) {
				logger.warn("close dos error! ", e);
			}
		}
	}
	
	private File getSessionFile() throws UnsupportedEncodingException {
		
		// The location is a URL: its path is percent-decoded, with a literal '+' kept as it is.
		String codeSourceFile = URLDecoder.decode(FileSessionManager.class
				.getProtectionDomain().getCodeSource().getLocation().getFile().replace("+", "%2B"), "UTF-8");
		String fileFlag = "file:";
		if (codeSourceFile.startsWith(fileFlag)) {
			codeSourceFile = codeSourceFile.substring(fileFlag.length());
		}
		String applicationFlag = "classes";
		if (codeSourceFile.contains("WEB-INF")) {
			applicationFlag = "WEB-INF";
		}
		logger.info("code source file is : {}. applicationFlag is {}", codeSourceFile, applicationFlag);
		// Example: /app/WEB-INF/lib/c.jar gives /app/WEB-INF, /p/target/classes/ gives
		// /p/target/classes, and /opt/lib/c.jar, holding no flag, is cut at the last separator to
		// /opt/lib.
		int flagLastIndex = codeSourceFile.lastIndexOf(applicationFlag);
		int dirEndIndex;
		// A flag found at index 0 also counts as not found.
		if (flagLastIndex <= 0) {
			dirEndIndex = Math.max(codeSourceFile.lastIndexOf("\\"), codeSourceFile.lastIndexOf("/"));
		} else {
			dirEndIndex = flagLastIndex + applicationFlag.length();
		}
		String path = codeSourceFile.substring(0, dirEndIndex);
		logger.info("path is : {}", path);
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File file = new File(path + File.separator  + "local.session");
		
		return file;
	}

	
}
