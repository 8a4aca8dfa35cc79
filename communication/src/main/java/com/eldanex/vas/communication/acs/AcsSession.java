/*
 * Holds one logged-in connection to an acsproxy server and sends request packs over it for the
 * pool. create builds a SocketConnection that knows the proxy login and heartbeat packs plus the
 * application packs, installs a connect handler, starts the connection and waits up to 5 s for
 * login. On each connect the handler opens a non-blocking connection, sends an AES-encrypted login
 * request and waits up to 5 s. The login response handler stores the session key, switches to the
 * key sent by the server, sets isConnected and releases both waits; sendAndReceive and
 * sendHeartBeat then use that session key.
 */
package com.eldanex.vas.communication.acs;

import com.eldanex.base.function.Function1;
import com.eldanex.communication.AppPackBuffer;
import com.eldanex.communication.ConnectionContext;
import com.eldanex.communication.CustomPackHandler;
import com.eldanex.communication.SocketConnection;
import com.eldanex.communication.add.PackRelated;
import com.eldanex.communication.cipher.CipherType;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackTranslate;
import com.eldanex.vas.communication.acs.proxy.AcsProxyHeartBeatRequest;
import com.eldanex.vas.communication.acs.proxy.AcsProxyHeartBeatResponse;
import com.eldanex.vas.communication.acs.proxy.AcsProxyLoginRequest;
import com.eldanex.vas.communication.acs.proxy.AcsProxyLoginResponse;
import com.eldanex.vas.communication.pool.Session;
import com.eldanex.vas.communication.pool.SessionConfig;
import com.eldanex.vas.communication.tcp.RegisterClass;
import com.eldanex.vas.communication.tcp.SessionPack;
import com.eldanex.vas.communication.util.IpUtil;
import com.eldanex.vas.communication.util.PerformanceTool;
import com.eldanex.vas.communication.util.TcpConfig;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xsocket.connection.NonBlockingConnection;

public class AcsSession extends Session {
    private final static Logger logger = LoggerFactory.getLogger(AcsSession.class);
    private SocketConnection connection;
    /**
     * Raw connection opened by the connect handler, reused on later connects while isConnected()
     * holds.
     */
    private NonBlockingConnection ncc;
    private SessionConfig sessionConfig;//会话配置
    private boolean isConnected = false;//与acsproxy是否已连接
    /**
     * Set by a successful login and stamped on every SessionPack and heartbeat; it stays 0 until
     * then.
     */
    private int sessionKey;
    private final Object lock = new Object();
    /**
     * Counts heartbeats; the first one sent carries 1.
     */
    private final AtomicInteger heartBeatCount = new AtomicInteger(0);
    
    /**
     * Instances are made only through create.
     */
    private AcsSession(){
    }
    
    /**
     * Waits up to time ms or until signalAll, and not at all when the login has already succeeded.
     * An interrupt is logged and swallowed, so returning does not mean login succeeded.
     */
    private  void await(long time) {
        // Because isConnected is checked while holding lock, a login signalled before this point
        // is seen and no wait happens.
        synchronized (lock) {
            try {
                if (!isConnected)
                    lock.wait(time);
            } catch (InterruptedException e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Wakes the thread parked in await during create.
     */
    private void signalAll() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    
    /**
     * 创建acsproxy的session对象
     * @param config
     * @return
     */
    public static AcsSession create(SessionConfig config){
        AcsSession impl = new AcsSession();
        impl.sessionConfig = config;
        impl.connection = new SocketConnection();
        
        // Each session gets its own PackTranslate with the proxy packs plus the classes and
        // package from RegisterClass.
        PackTranslate translate = PackTranslate.newInstance();
        translate.registerPack(new Class<?>[]{
                AcsProxyLoginRequest.class,//登录
                AcsProxyLoginResponse.class,
                AcsProxyHeartBeatRequest.class,//心跳
                AcsProxyHeartBeatResponse.class
        });
        
        translate.registerPack(RegisterClass.getRegisterClass());
        translate.registerPack(RegisterClass.getRegisterPackage());
    
        impl.connection.setPackTranslate(translate);
        
        impl.connection.setConnectionFnHandle(impl.getConnectionFnHandle());
        
        impl.connection.start();
        // create does not check the outcome of this wait, so a session whose login has not
        // finished after 5000 ms is still returned; isConnected() tells the two cases apart.
        impl.await(5000);
        
        return impl;
    }

    /**
     * The SocketConnection is closed first, then the raw connection quietly if one was ever
     * opened.
     */
    public void close() throws IOException{
        connection.close();
        if(ncc!=null){
            ncc.closeQuietly();
        }
    }
    
    public boolean isConnected(){
        // The isConnected field is only ever set to true here, so whether the session is still
        // live rests on ncc.isOpen().
        if(isConnected && ncc!=null && ncc.isOpen()){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 初始化连接，上下文支持
     * @return
     */
    private Function1<NonBlockingConnection, ConnectionContext> getConnectionFnHandle(){
        return new Function1<NonBlockingConnection, ConnectionContext>(){
            // Replaced on each apply, so every connect waits for its own login reply.
            CountDownLatch countDownLatch;

            public NonBlockingConnection apply(final ConnectionContext context)
                    throws Exception {
                countDownLatch = new CountDownLatch(1);
                //上下文支持异常重连事件
                // Keeps the first 7 decimal digits, e.g. 123456789 becomes 1234567. A value with
                // fewer than 7 characters throws StringIndexOutOfBoundsException. The result is
                // written back, so later calls see a 7-digit value that stays unchanged.
                sessionConfig.svrver = Integer.parseInt(String.valueOf(sessionConfig.svrver).substring(0, 7));
                // A new raw connection to the configured ip and port is opened only when the
                // session is not already logged in over an open one.
                if (! isConnected()) {
                    ncc = context.newNonBlockingConnection(sessionConfig.ip, sessionConfig.port);
                }
                String key = sessionConfig.encryptKey;
                
                // The login request is encrypted with encryptKey's bytes in the platform default
                // charset; a successful reply replaces that key.
                AppPackBuffer appPackBuffer = context.newApppackBuffer(key.getBytes(), CipherType.AES_C);
                AcsProxyLoginRequest pack = new AcsProxyLoginRequest();
                pack.svrID       = sessionConfig.svrID;
                pack.listenPort  = sessionConfig.port;
                // The local server IP from TcpConfig is sent as an int.
                pack.svrIpAddr   = IpUtil.Ip2Int(TcpConfig.getInstance().getLocalServer().localIp);
                pack.svrPwd      = sessionConfig.svrPwd;
                pack.svrVer      = String.valueOf(sessionConfig.svrver);
                    
                logger.info("begin login acsproxy: {}", sessionConfig);
                    
                byte[] bs = context.packTranslate.serialize(pack);
                    
                // The response handler is registered before the write so the reply cannot arrive
                // unhandled.
                context.packManager.setHandler(AcsProxyLoginResponse.class, handle);
                    
                ncc.write(appPackBuffer.pack(bs));
                ncc.flush();
                
                // The await result is ignored: after 5 s ncc is returned whether or not the login
                // was answered.
                countDownLatch.await(5, TimeUnit.SECONDS);
                return ncc;
            }
            
            /**
             * 处理与acsproxy登录
             */
            CustomPackHandler handle = new CustomPackHandler(){

                public boolean receiveHandle(Pack pack,
                        ConnectionContext context) {
                    AcsProxyLoginResponse response = (AcsProxyLoginResponse)pack;
                    // Only loginResult 1 counts as success; any other value is logged with
                    // errorInfo and leaves isConnected and sessionKey unchanged.
                    if (response.loginResult == 1) {
                        byte[] encryKey = response.encryKey;
                            
                        // Later packs on this connection use the key the server sent.
                        context.getAppPackBuffer().setKey(encryKey);
                        
                        sessionKey = response.sessionKey;
                        isConnected = true;
                        // Both waits are released: the one in create through lock, the one in
                        // apply through the latch.
                        signalAll();
                        countDownLatch.countDown();
                        logger.info("login to acsproxy (" + sessionConfig.ip + " " + sessionConfig.port + ") success");
                    } else {
                        logger.info("login to acsproxy (" + sessionConfig.ip + " " + sessionConfig.port + ") failed, errorInfo:" + response.errorInfo);
                    }
                    return true;
                }
                
            };
        };
    }

    /**
     * 与acsproxy发送心跳
     */
    public void sendHeartBeat() {
        try {
            final AcsProxyHeartBeatRequest heartReq = new AcsProxyHeartBeatRequest();
            heartReq.svrID = sessionConfig.svrID;
            heartReq.sessionKey = sessionKey;
            // incrementAndGet yields 1, 2, 3 and so on for successive beats.
            heartReq.beatTimes = heartBeatCount.incrementAndGet();
            heartReq.version = 0;
            // The heartbeat is only sent; no reply is awaited, and any failure is logged rather
            // than thrown.
            connection.send(heartReq);
        } catch (Exception e) {
            logger.error("acs heart beat fail[" + sessionConfig + "]:", e);
        }
    }

    @Override
    public <T extends Pack> T sendAndReceive(PackRelated pack)
            throws Exception {
        // A null pack returns null without touching the connection.
        if(pack == null)
            return null;
        // A SessionPack carries the key from the last successful login.
        if(pack instanceof SessionPack){
            ((SessionPack) pack).setSessionKey(sessionKey);
        }
        
        long start = System.currentTimeMillis();
        // The cast is unchecked, so a reply of the wrong type only fails where the caller assigns
        // it.
        T t = (T) connection.sendAndReceive(pack);
        PerformanceTool.elapse(start, "AcsSession send", pack);
        return t;
    }
}
