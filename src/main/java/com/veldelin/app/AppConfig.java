/*
 * Stores application settings as key-value pairs in a private file named "config", read and
 * written with java.util.Properties. Each read loads the whole file again, and each write loads,
 * changes and rewrites the whole file, so nothing is cached between calls. One shared instance is
 * kept and is replaced whenever a different Context object is passed in.
 */
package com.veldelin.app;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用配置：保存在私有目录下的Properties文件
 */
public class AppConfig {

	private static final String APP_CONFIG = "config";
	private static AppConfig appConfig;
	private final Context mContext;

	private AppConfig(Context context) {
		mContext = context;
	}

	public static synchronized AppConfig getAppConfig(Context context) {
		// Contexts are compared by identity, so passing another Context object replaces the shared
		// instance.
		if (appConfig == null || appConfig.mContext != context) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	/**
	 * A missing file yields an empty Properties. Other read errors are only printed, and whatever
	 * was loaded so far is returned.
	 */
	public synchronized Properties get() {
		Properties props = new Properties();
		try {
			FileInputStream fis = mContext.openFileInput(APP_CONFIG);
			try {
				props.load(fis);
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return props;
	}

	public String get(String key) {
		return get().getProperty(key);
	}

	/**
	 * Merges the given entries into the existing ones instead of replacing the file's contents.
	 */
	public synchronized void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		save(props);
	}

	public synchronized void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		save(props);
	}

	/**
	 * Keys that are absent are ignored, but the file is rewritten even when nothing changed.
	 */
	public synchronized void remove(String... keys) {
		Properties props = get();
		for (String key : keys) {
			props.remove(key);
		}
		save(props);
	}

	/**
	 * MODE_PRIVATE replaces the whole file. Write errors are only printed, so callers cannot tell
	 * that a save failed.
	 */
	private void save(Properties props) {
		try {
			FileOutputStream fos = mContext.openFileOutput(APP_CONFIG, Context.MODE_PRIVATE);
			try {
				props.store(fos, null);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
