/*
 * Shows a page with a title from the "title" extra and loads the "url" extra in a WebView with
 * JavaScript enabled. The activity registers in both AppManager's stack and
 * BaseActivity.activities. Back finishes it. When it was opened with "isFromSplash", it first
 * reuses the same intent to start MainActivity_TV, carrying all the extras along.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldelin.app.AppManager;
import com.veldelin.tv.R;

/**
 * 网页活动页：显示标题，并在WebView中打开url
 */
public class WebViewActivity_TV extends BaseActivity {
	private WebView webView;
	private TextView webTitle;
	private Intent intent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		AppManager.getAppManager().addActivity(this);
		activities.add(this);

		intent = getIntent();
		webTitle = (TextView) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.webView);
		webTitle.setText(intent.getStringExtra("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());// 链接在本页内打开
		webView.loadUrl(intent.getStringExtra("url"));
		// Gives the WebView focus, so key presses go to the page.
		webView.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled here; other keys go straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 从闪屏页进入时，带着原intent回到主界面
			if (intent.getBooleanExtra("isFromSplash", false)) {
				// Reusing the received intent passes the title, url and isFromSplash extras on to
				// MainActivity_TV.
				intent.setClass(this, MainActivity_TV.class);
				startActivity(intent);
			}
			finish();
		}
		// The superclass is still called after finish, so the default Back handling also runs.
		return super.onKeyDown(keyCode, event);
	}
}
