package com.eldanex.vas.communication.pool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.pool.PoolableObjectFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out new sessions round-robin over the current configs and stamps each one with a version,
 * so sessions built from old configs are dropped when they come back.
 */
public abstract class SessionFactory<T extends Session> implements SessionConfigListener, PoolableObjectFactory<T> {

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	private SessionPool sessionPool;
	final Version version = new Version();
	private final List<SessionConfig> configs = new ArrayList<SessionConfig>();
	private AtomicInteger index = new AtomicInteger(0);

	public abstract T createSession(SessionConfig config) throws Exception;

	@Override
	public final T makeObject() throws Exception {
		long stamp;
		SessionConfig config;
		// Under the lock of onConfigChanged, so the list is not cleared and refilled while it is read.
		synchronized (this) {
			if (configs.isEmpty()) {
				throw new RuntimeException("session config is null");
			}
			// Read before the config is picked, so a change during createSession leaves this session
			// with the older version.
			stamp = version.getVersion();
			// incrementAndGet starts at 1, so with 3 configs the sessions use entries 1, 2, 0, 1 and
			// so on.
			config = configs.get(index.incrementAndGet() % configs.size());
		}
		T t = createSession(config);
		// A copy of the version the config was picked under, so a later bump tells this session apart.
		t.version = new Version();
		t.version.setVersion(stamp);
		return t;
	}

	@Override
	public void activateObject(T obj) throws Exception {
	}

	@Override
	public abstract void destroyObject(T obj) throws Exception;

	@Override
	public void passivateObject(T obj) throws Exception {
	}

	@Override
	public abstract boolean validateObject(T obj);

	@Override
	public final synchronized void onConfigChanged(Set<SessionConfig> configs) {
		// A null or empty update is ignored, and the old configs and pooled sessions stay in use.
		if (configs == null || configs.isEmpty()) {
			logger.error("session config is null");
			return;
		}
		Set<SessionConfig> olders = new HashSet<SessionConfig>(this.configs);
		// Set equality goes by ip and port only, so a change in other fields alone neither bumps
		// the version nor clears the pool.
		if (!olders.equals(configs)) {
			this.configs.clear();
			this.configs.addAll(configs);
			// The version is bumped before clearing, so sessions that are borrowed right now also
			// fail the check when they are returned.
			version.increaseVersion();
			if (sessionPool != null) {
				sessionPool.clearIdle();
			}
			logger.info("clear pool, because olds configs:{}, news: {}", olders, configs);
		}
	}

	@Override
	public final void onConfigInit(Set<SessionConfig> sessionConfigs) {
		onConfigChanged(sessionConfigs);
	}

	/**
	 * Called from the SessionPool constructor; until then a config change only bumps the version.
	 */
	void initConfig(SessionPool sessionPool) {
		this.sessionPool = sessionPool;
	}
}
