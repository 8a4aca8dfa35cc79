/*
 * Plugs AcsSession into the pool: creation runs its connect and login, destruction closes it, and
 * validation passes only for logged-in sessions with an open connection, each of which is sent a
 * heartbeat.
 */
package com.eldanex.vas.communication.acs;

import com.eldanex.vas.communication.pool.SessionConfig;
import com.eldanex.vas.communication.pool.SessionFactory;

public class AcsSessionFactory extends SessionFactory<AcsSession> {

    @Override
    public AcsSession createSession(SessionConfig config) throws Exception {
        return AcsSession.create(config);
    }

    @Override
    public void destroyObject(AcsSession obj) throws Exception {
        obj.close();
    }

    @Override
    public boolean validateObject(AcsSession obj) {
        boolean isConned = obj.isConnected();
        if(isConned) {
            try {
                obj.sendHeartBeat();
            } catch (Exception e) {
                logger.error("发送心跳异常", e);
            }
        }
        return isConned;
    }

}
