/*
 * Supplies the set of acsproxy session configs learned from an AGK server and tells a listener
 * when that set changes. getInstance builds the singleton once: a SocketConnection whose connect
 * handler picks an AGK server from TcpConfig round-robin, logs in and, on success, asks for the
 * server list, plus a daemon thread that repeats that request every 60 s once logged in. Replies
 * to the request go to AgkInfoAskResHandler. configs changes only through addSessionConfig and
 * removeSessionConfig, and getSessionConfig blocks until it is non-empty.
 */
package com.eldanex.vas.communication.acs;

import com.eldanex.base.function.Function1;
import com.eldanex.communication.AppPackBuffer;
import com.eldanex.communication.ConnectionContext;
import com.eldanex.communication.CustomPackHandler;
import com.eldanex.communication.SocketConnection;
import com.eldanex.communication.add.ConnectionConfig;
import com.eldanex.communication.pack.Pack;
import com.eldanex.communication.pack.PackTranslate;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskRequest;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskResHandler;
import com.eldanex.vas.communication.acs.agk.AgkInfoAskResponse;
import com.eldanex.vas.communication.acs.agk.AgkLoginRequest;
import com.eldanex.vas.communication.acs.agk.AgkLoginResponse;
import com.eldanex.vas.communication.acs.agk.ProxyServerInfo;
import com.eldanex.vas.communication.pool.SessionConfig;
import com.eldanex.vas.communication.pool.SessionConfigProvider;
import com.eldanex.vas.communication.util.IpUtil;
import com.eldanex.vas.communication.util.LocalServer;
import com.eldanex.vas.communication.util.TcpConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xsocket.connection.NonBlockingConnection;

/**
 * 与AGK交互，获取acsproxy配置列表
 *
 */
public final class FromAgkConfigProvider extends SessionConfigProvider implements Runnable {
	
    private final static Logger logger = LoggerFactory.getLogger(FromAgkConfigProvider.class);
    private SocketConnection agkconn;
    /**
     * Null until the first successful AGK login; run polls for it, and its svrID, svrType and
     * sessionKey go into every info request.
     */
    private AgkLoginResponse agkLoginResponse;//agk登录应答信息
    /**
     * getSessionConfig returns this set itself, so callers see later adds and removes.
     */
    final private Set<SessionConfig> configs = new HashSet<SessionConfig>();
    /**
     * Incremented before each connect, so with 3 AGK configs the attempts use indexes 1, 2, 0, 1
     * and so on.
     */
    final private AtomicInteger agkServerIndex = new AtomicInteger(0);
    
    /**
     * Starts at -1 and is sent as lastChgID in every info request; this class never writes it.
     */
    public AtomicLong lastChange = new AtomicLong(-1);

    private static FromAgkConfigProvider instance = null;
    
    /**
     * 每60秒和AGK的通讯一次
     */
    private static final long run_agk_sleep_time = 60*1000;

    private FromAgkConfigProvider() {
    }

    /**
     * Being synchronized ensures that only one instance, one AGK connection and one polling thread
     * are created.
     */
    public static synchronized FromAgkConfigProvider getInstance() {
        if (instance == null) {
            instance = new FromAgkConfigProvider();
            instance.agkconn = new SocketConnection();
            instance.agkconn
                    .setPackTranslate(PackTranslate
                            .newInstance().registerPack(
                                    new Class<?>[] { AgkLoginRequest.class,
                                            AgkLoginResponse.class,
                                            AgkInfoAskRequest.class,
                                            AgkInfoAskResponse.class,
                                            ProxyServerInfo.class }));
            // The connect handler is installed before start.
            instance.agkconn.setConnectionFnHandle(instance.getConnectionFnHandle());
            instance.agkconn.start();
            
            Thread t = new Thread(instance,"acsproxyFromAgkThread");
            // As a daemon thread the poller does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }

        return instance;
    }
    
    /**
     * 判断AcsProxy Server 列表是否可用
     * @return
     */
    public boolean isAcsServerListReady(){
    	// configs is final and initialised, so in practice only emptiness decides this.
    	if(configs != null && !configs.isEmpty()){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    
    @Override
	public Set<SessionConfig> getSessionConfig() {
    	
		// Polls every 100 ms with no time limit until the list is non-empty. An interrupt ends the
		// wait: the list is returned as it is, and the thread keeps its interrupt status.
		if(!isAcsServerListReady()){
			//没获取到服务器列表需要阻塞等待
			long start = System.currentTimeMillis();
			// Logged at error level once per blocked wait; the elapsed time is logged in
			// milliseconds when the wait ends.
			logger.error("wait for AcsProxy Server List ready ......");
			while(true){
				try {
					Thread.sleep(100);
					if(isAcsServerListReady()){
						break;
					}else{
						logger.debug("AcsProxy Server List not ready wait ");
					}
				} catch (InterruptedException e) {
					logger.error(e.getMessage(), e);
					Thread.currentThread().interrupt();
					return configs;
				}
			}
			long end = System.currentTimeMillis();
			logger.error("AcsProxy Server is ready! "+(end-start)+"ms");
		}
    	
		return configs;
	}

    /**
     * Membership follows SessionConfig's equals and hashCode, so adding a duplicate changes
     * nothing; neither add nor remove notifies the listener, which is left to fireConfigChanged.
     */
    public final void addSessionConfig(SessionConfig config) {
        configs.add(config);
    }

    public final void removeSessionConfig(SessionConfig config) {
        configs.remove(config);
    }

    @Override
    public void fireConfigChanged() {
    	//地址列表没获取到不通知变化
    	if(isAcsServerListReady()){
	        if(getSessionConfigListener() != null) {
	            getSessionConfigListener().onConfigChanged(getSessionConfig());
	            logger.debug("all session config:{}", configs);
	        }
    	}
    }

    @Override
    public void run() {
        // Every exception is logged and the loop keeps going; the thread never ends.
        while(true) {
            try {
                // Polls every 100 ms until the first login. Because the login handler also sends a
                // request, the first pass sends a second one right after login.
                while(agkLoginResponse == null) {
                    Thread.sleep(100);
                }

                sendAcsInfoRequest();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            
            try {
                // After the first login one info request goes out per 60 s sleep.
                Thread.sleep(run_agk_sleep_time);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    private void sendAcsInfoRequest(){
        try{
            // Reading the field once keeps every value in one request from the same login reply,
            // even if a re-login replaces it meanwhile.
            final AgkLoginResponse loginResp = agkLoginResponse;
            AgkInfoAskRequest pack = new AgkInfoAskRequest();
            pack.svrID = loginResp.svrID;
            pack.svrType = loginResp.svrType;
            pack.sessionKey = loginResp.sessionKey;
            // infoType, askOption, oemID and otherData are fixed; only the login fields and
            // lastChgID vary.
            pack.infoType = 0x0001;
            pack.lastChgID = lastChange.get();
            pack.oemID = 0;//默认值
            pack.askOption = 0x0002;
            pack.otherData = 0;//默认值
            
            // The request is only sent; the reply is handled by AgkInfoAskResHandler and any
            // failure here is logged.
            agkconn.send(pack);
        }catch(Exception e){
        	logger.error(e.getMessage(), e);
        }
    }

    private Function1<NonBlockingConnection, ConnectionContext> getConnectionFnHandle() {
        return new Function1<NonBlockingConnection, ConnectionContext>() {

            private CountDownLatch countDownLatch;

            CustomPackHandler handle = new CustomPackHandler() {

                public boolean receiveHandle(Pack pack, ConnectionContext context) {
                    AgkLoginResponse resp = (AgkLoginResponse) pack;
                	
                    // Only loginResult 1 counts as success; on failure the latch is not counted
                    // down, so apply returns after its 5 s wait.
                    if (resp.loginResult == 1) {//成功
                    	agkLoginResponse = resp;
                        byte[] encryKey = resp.encryKey;
                        // The key is switched before this handler sends its own info request.
                        context.getAppPackBuffer().setKey(encryKey);
                        logger.info("connected to AGK( " + context + ") successfully!");
                        sendAcsInfoRequest();
                    	
                        countDownLatch.countDown();
                    } else {
                        logger.info("connected to AGK( " + context + ") failed, errorInfo: " + resp.errorInfo);
                    }
                    return true;

                }
                
            };

			@Override
			public NonBlockingConnection apply(ConnectionContext context)
					throws Exception {
				countDownLatch = new CountDownLatch(1);
			    // The AGK list is read on each connect, so every attempt uses what TcpConfig
			    // returns at that time.
			    List<SessionConfig> configs = TcpConfig.getInstance().getAgkconf();
			    if (configs != null && !configs.isEmpty()) {
					agkServerIndex.incrementAndGet();
					ConnectionConfig config = configs.get(agkServerIndex.get()
			                        % configs.size());
					
			                    
			    NonBlockingConnection nbc = context.newNonBlockingConnection(config.ip,
			                            config.port);
			    logger.info("begin connect AGK: " + config);
			    // Only the first 32 characters of the key are used; a shorter key throws
			    // StringIndexOutOfBoundsException.
			    AppPackBuffer appPackBuffer = context.newApppackBuffer(config.key
			                                .substring(0, 32).getBytes(),
			                                config.cipherType);
			    LocalServer localServer = TcpConfig.getInstance().getLocalServer();
			    AgkLoginRequest pack = new AgkLoginRequest();
			    pack.svrID = localServer.serverId;
			    // svrtype, svrvernum and oemid must be numeric strings in config.data, or a
			    // NumberFormatException is thrown.
			    pack.svrPwd = (String)config.data.get("svrpwd");
			    // Narrowing to short wraps large values, for example 70000 becomes 4464.
			    pack.svrType = new Integer((String)config.data.get("svrtype")).shortValue();
			    pack.svrIpAddr = IpUtil.Ip2Int(localServer.localIp);
			    pack.listenPort = localServer.serverPort;
			    pack.svrVerNum = Integer.parseInt((String)config.data.get("svrvernum"));
			    pack.oemID = Integer.parseInt((String)config.data.get("oemid"));
			                    
			    byte[] bs = context.packTranslate.serialize(pack);
			                    
			    // Both response handlers are registered before the login is written.
			    context.packManager.setHandler(AgkLoginResponse.class, handle);
			    context.packManager.setHandler(AgkInfoAskResponse.class, new AgkInfoAskResHandler());
			                    
			    nbc.write(appPackBuffer.pack(bs));
			    nbc.flush();
			    // The await result is ignored, so nbc is returned after at most 5 s whether or not
			    // login succeeded.
			    countDownLatch.await(5, TimeUnit.SECONDS);
			        
			    return nbc;
			    } else {
			    	// Thrown when TcpConfig has no AGK entries at all, so no connection is
			    	// attempted.
			    	throw new RuntimeException(
			                        "no AGK config can use, please check tcpconfig.json");
			    }
			}
        };

    }
    
	
}
