/*
 * Computes a file's MD5 by streaming it through the digest in 8 KB chunks, so the file never has
 * to fit in memory.
 */
package com.veldelin.tv.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

	/** 文件内容的MD5(32位小写十六进制) */
	public String md5sum(String filePath) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// Signum 1 reads the digest as a positive number, and %032x puts back any leading zero hex
		// digits that BigInteger drops.
		return String.format("%032x", new BigInteger(1, md.digest()));
	}
}
