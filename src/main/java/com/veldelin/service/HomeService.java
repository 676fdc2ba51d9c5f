/*
 * On each start, uploads the study progress saved under "courceProgress_list" on a pool thread,
 * then stops itself. The upload runs only when the user is logged in, the network is connected and
 * the saved text is non-empty. The stored entries are wrapped in brackets to form a JSON array and
 * URL-encoded before they are sent.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldelin.app.AppContext;
import com.veldelin.tv.util.StringUtils;
import com.veldelin.tv.util.ThreadPoolUtil;

import java.net.URLEncoder;

/**
 * 主界面启动时把离线保存的学习进度(courceProgress_list)上传
 */
public class HomeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final AppContext appContext = (AppContext) getApplication();
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String list = appContext.getProperty("courceProgress_list");
				if (appContext.isLogin() && appContext.isNetworkConnected() && !StringUtils.isEmpty(list)) {
					try {
						// The stored value has no surrounding brackets, so they are added here.
						// The result is encoded because the URL is built by appending it as is.
						appContext.setStudyProgressForClient(URLEncoder.encode("[" + list + "]", "UTF-8"));
						// The list is cleared only if the upload call returned without an
						// exception, so a failed upload is retried on the next start.
						appContext.setProperty("courceProgress_list", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Stops the service whether or not anything was uploaded.
				stopSelf();
			}
		});
		// A killed service is not restarted, because each start does its work only once.
		return START_NOT_STICKY;
	}
}
