/*
 * Serves two roles. It is a checked exception that wraps network and parsing failures, and it is a
 * shared uncaught-exception handler that logs the error and then passes it on to the handler that
 * was the default when the handler was created.
 */
package com.veldelin.app;

import android.util.Log;

/**
 * 网络、解析异常的包装；同时作为全局未捕获异常处理器
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	private static AppException handler;
	private transient Thread.UncaughtExceptionHandler mDefaultHandler;

	public AppException(Throwable cause) {
		super(cause);
	}

	/**
	 * The default handler is captured once, when the shared instance is first built, so it chains
	 * to whatever handler was the default at that moment.
	 */
	private AppException() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized AppException getAppExceptionHandler() {
		if (handler == null) {
			handler = new AppException();
		}
		return handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppException", "uncaught in " + thread.getName(), ex);
		// If no default handler existed at that moment, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
