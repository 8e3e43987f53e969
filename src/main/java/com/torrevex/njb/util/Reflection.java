/*
 * Builds an object from a class name. getConstructor matches only public constructors whose
 * parameter types are exactly types, and args must line up with those types one for one.
 */
package com.torrevex.njb.util;

/**
 * 反射工具
 */
public class Reflection {

	/**
	 * Builds className through the public constructor whose parameter types are types. A class
	 * that cannot be built throws, naming the class.
	 */
	public static Object newInstance(String className, Object[] args, Class[] types) {
		try {
			return Class.forName(className).getConstructor(types).newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException("cannot build " + className, e);
		}
	}
}
