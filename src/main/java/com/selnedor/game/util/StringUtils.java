/*
 * Null-safe string helpers: an emptiness test and a default that never returns null.
 */
package com.selnedor.game.util;

public final class StringUtils {

	public static boolean IsNullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}
	
	public static String DefValue(String value, String defValue)
	{
		// DefValue("", null) gives "".
		return (IsNullOrEmpty(value) ? (defValue != null ? defValue : "") : value);
	}

}
