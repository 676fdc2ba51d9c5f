/*
 * Logs a message at error level and also appends it, time-stamped, to error.log in a veldelin
 * folder on external storage; the method is synchronized, so concurrent callers write whole lines
 * one after another.
 */
package com.veldelin.tv.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记录错误信息到 /sdcard/veldelin/error.log
 */
public class ErrorInfo {

	public static synchronized void RecordErrorInfo(String info) {
		Log.e("ErrorInfo", info);
		File dir = new File(Environment.getExternalStorageDirectory(), "veldelin");
		dir.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(dir, "error.log"), true);
			// Each entry is one line made of local time to the second, a space, then the text.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + info + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
