/*
 * While the user is logged in, checks the server every minute on a daemon Timer to see whether the
 * account has been pushed offline. When the reply has isOut set to true, it clears the login info,
 * the current user and MyFragment.userInfo, then opens LoginActivity_TV with an "isOut" extra. The
 * timer is cancelled and the service stops after such a kick, or at the first check that finds no
 * login. A failed check keeps the timer running.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.tv.activity.LoginActivity_TV;
import com.veldelin.tv.fragment.MyFragment;
import com.veldelin.tv.util.URLs;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录期间定时检查帐号是否已在异地登录；被挤下线时清除登录信息并打开登录页，退出登录后停止
 */
public class LoginExamineService extends Service {

	/**
	 * One minute. The first check runs immediately, because the schedule call uses a delay of 0.
	 */
	private static final long PERIOD = 60 * 1000;
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated starts do not add more timers. The method is synchronized with cancel, so the
		// timer field is not raced.
		if (timer == null) {
			// The timer runs on a daemon thread, so it does not keep the process alive by itself.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					examine();
				}
			}, 0, PERIOD);
		}
		return START_STICKY;
	}

	private void examine() {
		AppContext appContext = (AppContext) getApplication();
		if (appContext.isLogin()) {
			try {
				// optBoolean returns false when the key is missing, so a reply without "isOut"
				// counts as still online.
				if (!new JSONObject(appContext.isOut(URLs.checkLoginURL)).optBoolean("isOut")) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			appContext.cleanLoginInfo();
			try {
				// setCurrentUser can throw AppException; the error is printed and the logout still
				// continues.
				appContext.setCurrentUser(null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			MyFragment.userInfo = null;
			Intent intent = new Intent(this, LoginActivity_TV.class);
			// NEW_TASK is required to start an activity from a Service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isOut", true);
			startActivity(intent);
		}
		// Reached after a kick or when no user is logged in; in both cases polling ends.
		cancel();
		stopSelf();
	}

	private synchronized void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDestroy() {
		cancel();
		super.onDestroy();
	}
}
