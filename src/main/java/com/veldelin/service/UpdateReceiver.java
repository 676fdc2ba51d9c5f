/*
 * Forwards download-progress broadcasts to the activity that was on top of AppManager's stack when
 * this receiver was constructed, provided that activity implements UpdateListener. The listener is
 * fixed at construction, so later changes to the top activity are not followed.
 */
package com.veldelin.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldelin.app.AppManager;

/**
 * 接收UpdateService的下载进度广播，转给创建本接收器的界面(创建时位于栈顶的UpdateListener)
 */
public class UpdateReceiver extends BroadcastReceiver {

	public interface UpdateListener {
		void updateProgress(int downloadSize);
	}

	private UpdateListener listener;

	public UpdateReceiver() {
		Activity activity = AppManager.getAppManager().currentActivity();
		if (activity instanceof UpdateListener) {
			listener = (UpdateListener) activity;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the top activity at construction was not an UpdateListener, every broadcast is
		// ignored.
		if (listener != null) {
			// Reads the "DownloadSize" extra, which defaults to 0 when it is absent.
			listener.updateProgress(intent.getIntExtra("DownloadSize", 0));
		}
	}
}
