/*
 * Lazily created singleton that hands Runnables to one shared cached thread pool.
 */
package com.veldelin.tv.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池，执行联网等耗时任务
 */
public class ThreadPoolUtil {

	private static ThreadPoolUtil instance;
	/**
	 * A cached pool starts a new thread when none is idle, so tasks never queue behind each other.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Synchronized so two first callers cannot create two pools.
	 */
	public static synchronized ThreadPoolUtil getInstance() {
		if (instance == null) {
			instance = new ThreadPoolUtil();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
