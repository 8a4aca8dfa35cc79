/*
 * Static lists appended to and read only through methods synchronized on the class lock. The
 * getters return new array snapshots, so later additions don't alter an array already handed out.
 */
package com.eldanex.vas.communication.tcp;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于存储需要注册序列化Pack的包名或class的List
 *
 */
public class RegisterClass {
	
	private static final List<Class<?>> clazz = new ArrayList<Class<?>>();
	private static final List<String> packages = new ArrayList<String>();
	
	public static synchronized void addRegisterClass(Class<?> ... arr) {
		// Null or empty input does nothing; duplicates are kept, since entries are appended
		// without any check.
		if(arr == null || arr.length == 0) return; 
		for (Class<?> c : arr) {
			clazz.add(c);
		}
	}
	
	public static synchronized void addRegisterPackage(String ... arr) {
		if(arr == null || arr.length == 0) return; 
		for (String c : arr) {
			packages.add(c);
		}
	}
	
	public static synchronized Class<?>[] getRegisterClass() {
		return clazz.toArray(new Class<?>[clazz.size()]);
	}
	
	public static synchronized String[] getRegisterPackage() {
		return packages.toArray(new String[packages.size()]);
	}

}
