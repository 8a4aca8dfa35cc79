/*
 * Subclasses supply the current config set and push changes to the single listener stored here.
 * That listener stays null until setSessionConfigListener is called, and a later call replaces it.
 */
package com.eldanex.vas.communication.pool;

import java.util.Set;

/**
 * 
* @ClassName: SessionConfigProvider
* @Description: 所有provider都要继承自此类，实现拉取配置和配置变化发出通知以及设置Listener
*
 */
public abstract class SessionConfigProvider {
	
	private SessionConfigListener sessionConfigListener;

	public abstract Set<SessionConfig> getSessionConfig();

	public abstract void fireConfigChanged();

	public SessionConfigListener getSessionConfigListener() {
		return sessionConfigListener;
	}

	public void setSessionConfigListener(SessionConfigListener sessionConfigListener) {
		this.sessionConfigListener = sessionConfigListener;
	}

}
