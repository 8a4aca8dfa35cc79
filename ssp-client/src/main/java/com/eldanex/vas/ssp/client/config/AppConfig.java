/*
 * Loads ssp_app.properties from the classpath into an AppConfigModel, writing each key's value
 * into the model field of the same name through reflection. Each call reads the bundle again. The
 * shared cached model is replaced only when the new one differs by equals, so unchanged settings
 * return the same instance. A missing bundle becomes a RuntimeException that explains which keys
 * to supply.
 */
package com.eldanex.vas.ssp.client.config;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 应用的配置参数模型。
 * 
 * 
 */
public class AppConfig {

	
	private static Logger logger = LoggerFactory.getLogger(AppConfig.class);
	
	/**
	 * Latest model that differed from the one before it; null until the first successful read.
	 */
	private static AppConfigModel configModel;
	
	public static AppConfigModel readConfig() {
		try {
			AppConfigModel config = new AppConfigModel();
			ResourceBundle rb = ResourceBundle.getBundle("ssp_app");
			for(String key : rb.keySet()) {
				// A key may carry a dotted prefix, and only its last segment names the field, so
				// ssp.appid sets appid.
				String name = getFieldName(key);
				try {
					Field field = AppConfigModel.class.getDeclaredField(name);
					field.setAccessible(true);
					field.set(config, rb.getString(key));
				} catch(Exception e) {
					logger.warn("设置基础数据库属性" + key + "(" + rb.getString(key) + ")异常：", e);
				}
			}
			
			// equals compares appid, appkey, sspBasicUrl and charset, so a change in any one of
			// them replaces the cached model.
			if(!config.equals(configModel)) {
				configModel = config;
				logger.debug("The app config :{}.", configModel);
			}
			return configModel;
		} catch (Exception e) {
			String warnInfo = "读取配置文件出错。请添加配置文件ssp_app.properties到类路径下,内容示例："
					+ "\nappid=您申请的appid\nappkey=您申请的appkey" +
					"\nsspBasicUrl = http://service.sample.example";
			throw new RuntimeException(warnInfo, e);
		}
	}
	
	private static String getFieldName(String name) {
		if(name.contains(".")) {
			// Splits on literal dots; for a.b.c this gives c.
			String[] names = name.split("[\\.]");
			return names[names.length - 1];
		}
		return name;
	}
	
	public static class AppConfigModel {
		public String appid;
		public String appkey;
		public String sspBasicUrl;
		/**
		 * Default used when the properties do not set charset; SSPClientFactory passes it to the
		 * proxy for converting between bytes and strings.
		 */
		public String charset = "UTF-8";
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((appid == null) ? 0 : appid.hashCode());
			result = prime * result + ((appkey == null) ? 0 : appkey.hashCode());
			result = prime * result + ((charset == null) ? 0 : charset.hashCode());
			result = prime * result + ((sspBasicUrl == null) ? 0 : sspBasicUrl.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AppConfigModel other = (AppConfigModel) obj;
			if (appid == null) {
				if (other.appid != null)
					return false;
			} else if (!appid.equals(other.appid))
				return false;
			if (appkey == null) {
				if (other.appkey != null)
					return false;
			} else if (!appkey.equals(other.appkey))
				return false;
			if (charset == null) {
				if (other.charset != null)
					return false;
			} else if (!charset.equals(other.charset))
				return false;
			if (sspBasicUrl == null) {
				if (other.sspBasicUrl != null)
					return false;
			} else if (!sspBasicUrl.equals(other.sspBasicUrl))
				return false;
			return true;
		}

		@Override
		public String toString() {
			// appkey is masked so it does not end up in logs
			return "AppConfigModel [appid=" + appid + ", appkey=" + (appkey == null ? null : "******")
					+ ", sspBasicUrl=" + sspBasicUrl + "]";
		}
		
	}
	
}
