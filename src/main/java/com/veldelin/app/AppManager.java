/*
 * Keeps one shared list of weak references to activities, in the order they were added, so
 * recording an activity does not stop it from being garbage collected. Each add first drops
 * entries whose activity was collected or is finishing. currentActivity scans from the end for the
 * newest live activity.
 */
package com.veldelin.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面栈：按打开顺序记录Activity(弱引用，关闭回收后自动清除)
 */
public class AppManager {

	private static AppManager instance;
	private final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Pruning on every add keeps dead references from piling up in the list.
		for (Iterator<WeakReference<Activity>> it = activityStack.iterator(); it.hasNext();) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(new WeakReference<Activity>(activity));
	}

	/** 栈顶(最后打开且未关闭)的Activity */
	public synchronized Activity currentActivity() {
		// Scans from the newest entry backwards. Returns null when the list is empty or every
		// remaining activity is collected or finishing.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity a = activityStack.get(i).get();
			if (a != null && !a.isFinishing()) {
				return a;
			}
		}
		return null;
	}
}
