package com.brametix.util;

/**
 * Small helpers shared across the module.
 */
public class Utils {

	/**
	 * null and "" are empty; " " is not.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
