/*
 * Small string helpers: an emptiness check, int parsing with a fallback, and joining the search
 * history.
 */
package com.veldelin.tv.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 转为int，不是数字时返回defValue */
	public static int toInt(String str, int defValue) {
		// Null, non-numeric or out-of-range text all give defValue; for example toInt("12a", 0)
		// returns 0.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return defValue;
		}
	}

	/** 搜索历史以---连接保存 */
	public static String stringArrayToStringForSearchHistory(String[] array) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			// The separator goes only between items: {"a","b"} gives "a---b", and an empty array
			// gives "".
			if (i > 0) {
				sb.append("---");
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}
}
