/*
 * Applies a proxy-server list reply (type 3012) to the shared FromAgkConfigProvider singleton.
 * receiveHandle first records the reply's change version. It then turns each ProxyServerInfo into
 * a SessionConfig through createSessionConfig and adds or removes it according to chgType and
 * svrState. Listeners are notified once, after the whole list is applied.
 */
package com.eldanex.vas.communication.acs.agk;

import com.eldanex.communication.ConnectionContext;
import com.eldanex.communication.CustomPackHandler;
import com.eldanex.communication.pack.Pack;
import com.eldanex.vas.communication.acs.FromAgkConfigProvider;
import com.eldanex.vas.communication.pool.SessionConfig;
import com.eldanex.vas.communication.util.TcpConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgkInfoAskResHandler extends CustomPackHandler{
	private static final Logger logger = LoggerFactory.getLogger(AgkInfoAskResHandler.class);

	/**
	 * @param pack 网络数据数据包包
	 */  
	@Override
	public boolean receiveHandle(Pack pack,ConnectionContext context) {
	    // The list must be non-null, because the loop reads it directly.
	    AgkInfoAskResponse res = (AgkInfoAskResponse) pack;
	    List<ProxyServerInfo> m_oList=res.m_oList;
        logger.info("get acsproxy server list success,list={}",m_oList);
	    FromAgkConfigProvider instance = FromAgkConfigProvider.getInstance();
	    // The version is stored before any entry is applied, so it is already updated if a later
	    // step throws.
	    instance.lastChange.set(res.lastChgID);
	    for(ProxyServerInfo data:m_oList){	       
	        SessionConfig conf=createSessionConfig(data);
	        // Type 1 adds, 2 removes and 3 replaces, and any other value is skipped. An add
	        // happens only when svrState is 1, so a type 3 change to state 0 works as a removal.
	        switch(data.chgType){
              case 1:
                  if (data.svrState==1) {
                      instance.addSessionConfig(conf);
                      logger.debug("add SessionConfig:{}",conf);
                  }
                  break;
              case 2:
                instance.removeSessionConfig(conf);
                logger.debug("remove SessionConfig:{}",conf);
                break;
              case 3:
                  instance.removeSessionConfig(conf);
                  logger.debug("remove SessionConfig:{}",conf);
                  if (data.svrState==1) {
                      instance.addSessionConfig(conf);
                      logger.debug("add SessionConfig:{}",conf);
                  }
                  break;
	        }
	    }
	    // Runs once per reply, even when the list is empty.
	    instance.fireConfigChanged();
		return true;
	}

    private SessionConfig createSessionConfig(ProxyServerInfo info) {
        SessionConfig conf = new SessionConfig();
        conf.ip = info.teleComIP; 
        // The 2-byte port is unsigned on the wire; a Java short holds one above 32767 as negative.
        conf.port = info.svrPort & 0xFFFF;
        conf.svrID = info.svrID;
        conf.svrType = info.svrType;
        conf.chgType = info.chgType;
        conf.svrPwd = info.svrPwd;
        conf.teleComIP = info.teleComIP;
        conf.netComIP = info.netComIP;
        // Keeps the raw signed value: a wire port of 40000 is -25536 here, while port above holds
        // 40000.
        conf.svrPort = info.svrPort;
        conf.svrState = info.svrState;
        conf.isPType = info.isPType;
        conf.bandWidth = info.bandWidth;
        conf.svrver = info.svrver;
        conf.oemID = info.oemID;
        conf.linkWeight = info.linkWeight;
        // Taken from local configuration, so every server in the list gets the same key.
        conf.encryptKey = TcpConfig.getInstance().getAcsproxyconf().get("encryptKey");
        return conf;
    }

}
