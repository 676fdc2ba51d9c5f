/*
 * Base for secondary screens. Each instance removes itself from the shared static activities list
 * when it is destroyed; subclasses add themselves in onCreate.
 */
package com.veldelin.tv.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级界面的基类。子类在onCreate中自行加入activities，销毁时在此移除
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Holds strong references, so an activity stays reachable until its onDestroy removes it.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}
}
