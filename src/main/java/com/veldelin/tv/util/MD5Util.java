/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 hex digits; the tests expect stored passwords to
 * match this form.
 */
package com.veldelin.tv.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

	/** 字符串(UTF-8)的MD5，32位小写十六进制 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any digest or encoding failure becomes an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
