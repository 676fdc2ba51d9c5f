/*
 * Keeps a waiting screen up until the network is available, then opens SplashAcitivity and closes.
 * A background thread polls appContext.isNetworkConnected every 500 ms and, on success, posts
 * message 0 to mHandle. The handler runs on the main thread, where it starts the splash screen,
 * shows a toast and finishes. onDestroy sets the volatile stopRequested flag, which the polling
 * loop reads after each sleep.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.tv.R;

public class WaitNetworkActivity extends Activity{
	private Thread loadNetworkThread;
	private AppContext appContext;
	/**
	 * Volatile so that the write made by onDestroy on the main thread is seen by the polling
	 * thread.
	 */
	private volatile boolean stopRequested = false;
	@SuppressLint("HandlerLeak") private Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
            	Intent intent = new Intent(WaitNetworkActivity.this,SplashAcitivity.class);
            	WaitNetworkActivity.this.startActivity(intent);
            	Toast.makeText(WaitNetworkActivity.this, "网络连接成功！", Toast.LENGTH_SHORT).show();
            	finish();
            	break;
            default:
            	break;
            }
            
        };
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_network);
		appContext = (AppContext) this.getApplication();
		// The polling thread is created and started once, in onCreate.
		loadNetworkThread = new Thread(){
			public void run() {
				waitNetwork();
				super.run();
			}
		};
		loadNetworkThread.start();
	}

	private void waitNetwork() {
		// The loop ends only through the break after a successful check.
		while (true) {
			System.out.println("tryConnect " + appContext.isNetworkConnected());
			if (appContext.isNetworkConnected()) {
				/* 有网络，跳启动页 */
				mHandle.sendEmptyMessage(0);
				break;
			} else {
				/* 无网络，休眠0.5s后再次尝试连接 */
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt during the sleep ends the whole app process, not just this
					// thread.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				System.out.println("flag = "+stopRequested);
				// The flag is cleared and the thread interrupts itself; its next sleep then throws
				// InterruptedException and takes the branch above.
				if(stopRequested){
					stopRequested = false;
					loadNetworkThread.interrupt();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The polling thread sees this flag only after its current sleep ends, so up to 500 ms
		// later.
		stopRequested = true;
		super.onDestroy();
	}
}
