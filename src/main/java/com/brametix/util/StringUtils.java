package com.brametix.util;

/**
 * String helpers that accept null.
 */
public class StringUtils {

	/**
	 * null stays null.
	 */
	public static String toUpperCase(String str) {
		return str == null ? null : str.toUpperCase();
	}
}
