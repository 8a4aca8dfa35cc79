/*
 * Wraps a commons-pool GenericObjectPool of sessions built by a SessionFactory, and hands the
 * factory a reference back so config changes can clear idle sessions. A returned session whose
 * version differs from the factory's current version is invalidated instead of pooled, so sessions
 * made under old configs drain out as they come back.
 */
package com.eldanex.vas.communication.pool;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionPool {

	private final static Logger logger = LoggerFactory.getLogger(SessionPool.class);
	private final GenericObjectPool<Session> internalPool;
	private final SessionFactory<? extends Session> factory;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SessionPool(GenericObjectPool.Config poolConfig, SessionFactory<? extends Session> factory) {
		this.factory = factory;
		this.internalPool = new GenericObjectPool<Session>((PoolableObjectFactory) factory, poolConfig);
		// Until this runs, the factory has no pool, and a config change skips clearing idle
		// sessions.
		factory.initConfig(this);
	}

	public Session getSession() throws Exception {
		return this.internalPool.borrowObject();
	}

	public void returnSession(Session session) {
		try {
			if (session == null) {
				return;
			}
			// Example: a session made at version 2, after two config changes the factory is at 4,
			// so the session is destroyed rather than reused. A session whose version is null
			// counts as unchanged and is returned normally.
			if (factory.version.isVersionChanged(session.version)) {
				logger.error("broken session version[" + session.version.getVersion() + " != " + factory.version.getVersion()
				        + "]");
				returnBrokenSession(session);
				return;
			}
			internalPool.returnObject(session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public void returnBrokenSession(Session session) {
		if (session == null) {
			return;
		}
		try {
			internalPool.invalidateObject(session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * GenericObjectPool.clear destroys only idle sessions; borrowed ones are checked by version
	 * when they come back.
	 */
	public void clearIdle() {
		internalPool.clear();
	}

	public void destroy() {
		try {
			this.internalPool.close();
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
	}
}
