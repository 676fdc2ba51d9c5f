/*
 * Reads a stream to its end and decodes the bytes, picking a charset by searching a first decoding
 * in the platform default charset for a charset name.
 */
package com.veldelin.tv.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {

	public static String readInputStream(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		String s;
		try {
			while ((length = is.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			is.close();
			baos.close();
			byte[] result = baos.toByteArray();
			s = new String(result);
			// The checks run in order. Text containing "utf-8" is returned as first decoded,
			// otherwise "gb2312" or "gbk" triggers a re-decode. A read failure closes the stream
			// and returns a fixed failure message.
			if(s.contains("utf-8")){
				return s;
			}
			if(s.contains("gb2312")){
				return new String(result, "gb2312");
			}
			if(s.contains("gbk")){
				s = new String(result, "gbk");
			}
			return s;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				is.close();
			} catch (IOException e1) {
			}
			return "获取失败";
		}

	}
}
