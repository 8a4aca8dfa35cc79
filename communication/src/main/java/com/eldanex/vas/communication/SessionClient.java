/*
 * Sends a request pack through a pooled session and returns the reply pack, handing the session
 * back to the pool in every case. init picks a config provider and a session factory, defaulting
 * to the AGK-backed provider and the ACS factory, registers the factory as the provider's
 * listener, feeds it the first config set and builds a new pool. The pool is only created by init,
 * so init has to run before sendAndReceive.
 */
package com.eldanex.vas.communication;

import com.eldanex.communication.add.PackRelated;
import com.eldanex.communication.pack.Pack;
import com.eldanex.vas.communication.acs.AcsSessionFactory;
import com.eldanex.vas.communication.acs.FromAgkConfigProvider;
import com.eldanex.vas.communication.pool.Session;
import com.eldanex.vas.communication.pool.SessionConfigProvider;
import com.eldanex.vas.communication.pool.SessionFactory;
import com.eldanex.vas.communication.pool.SessionPool;
import com.eldanex.vas.communication.util.PerformanceTool;
import com.eldanex.vas.communication.util.TcpConfig;

import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionClient {
    private final static Logger logger = LoggerFactory.getLogger(SessionClient.class);

    private SessionPool pool;
    private SessionFactory<? extends Session> factory;
    private SessionConfigProvider sessionConfigProvider;

    public void init() {
        if(sessionConfigProvider == null)
            sessionConfigProvider = FromAgkConfigProvider.getInstance();//新增连接时使用配置通过此方法获取
        if(factory == null)
            factory =new AcsSessionFactory();

        // The factory is registered before the first read so it also receives the config changes
        // that the provider fires later.
        sessionConfigProvider.setSessionConfigListener(factory);
        // With FromAgkConfigProvider this call blocks until the AGK has delivered a non-empty
        // server list.
        factory.onConfigInit(sessionConfigProvider.getSessionConfig());

        // A second init destroys the earlier pool before replacing it.
        if(pool != null) {
            pool.destroy();
            logger.info("close pool, pool=" + pool);
        }
        
        pool = new SessionPool(TcpConfig.getInstance().getPoolconf(), factory);
    }

    public void destroy() {
        pool.destroy();
        factory = null;
        sessionConfigProvider = null;
    }

    public <T extends Pack> T sendAndReceive(PackRelated pack) throws TimeoutException {
        Session session = null;
        boolean isBroken = false;
        try {
            long start = System.currentTimeMillis();
            session = pool.getSession();
            PerformanceTool.elapse(start, "pool get session");
            return session.sendAndReceive(pack);
        } catch (TimeoutException e) {
            // The flag makes the finally block hand the session back through returnBrokenSession.
            isBroken = true;
            throw e;
        }catch (Exception e) {
            String msg = e.getMessage();
            // The match is case-sensitive: "Read timeout" marks the session broken, "Timeout" does
            // not.
            if(msg != null && msg.contains("timeout")) {
            	isBroken = true;
            }
            logger.error(msg, e);
            throw new RuntimeException(msg, e);
        }finally{
            long start = System.currentTimeMillis();
        	// If getSession threw, session is still null and is handed to the pool as it is.
        	if(isBroken)
        		pool.returnBrokenSession(session);
        	else
        		pool.returnSession(session);
            PerformanceTool.elapse(start, "return session pool");
        }
    }

    public void setFactory(SessionFactory<? extends Session> factory) {
        this.factory = factory;
    }

    public void setSessionConfigProvider(
            SessionConfigProvider sessionConfigProvider) {
        this.sessionConfigProvider = sessionConfigProvider;
    }
}
