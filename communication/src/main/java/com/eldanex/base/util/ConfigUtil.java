package com.eldanex.base.util;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * Binds JSON configuration files of the classpath to static holder fields.
 */
public class ConfigUtil {
	private static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

	/**
	 * Reads the JSON file from the classpath into a new instance of type and sets it as the static
	 * field staticField of holder. Private fields are filled too. A missing or unreadable file is
	 * logged and leaves the field as it was.
	 */
	public static void bind(Class<?> holder, String staticField, Class<?> type, String file) {
		InputStream in = holder.getClassLoader().getResourceAsStream(file);
		if (in == null) {
			logger.error("config file not found on the classpath: {}", file);
			return;
		}
		try {
			Object value = JSON.parseObject(in, type, Feature.SupportNonPublicField);
			Field field = holder.getDeclaredField(staticField);
			field.setAccessible(true);
			field.set(null, value);
		} catch (Exception e) {
			logger.error("read config file error: " + file, e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				logger.debug(e.getMessage(), e);
			}
		}
	}
}
