/*
 * Hosts a TwoClassificationFragment for the category id passed as the "id" extra and sends every
 * key event to that fragment before normal dispatch. The public static blockFocus flag decides
 * whether the activity then handles the event itself or swallows it. Because the flag is static,
 * it is shared by all instances and stays set until some code clears it.
 */
package com.veldelin.tv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.fragment.TwoClassificationFragment;

public class TwoClassificationActivity extends BaseActivity {
	private TextView mTitle;
	private TextView menuTip;
	private String mId;
	private TwoClassificationFragment twoClassification;
	/**
	 * While true, dispatchKeyEvent consumes every key event after the fragment has seen it.
	 */
	public static boolean blockFocus=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Here the content view is set before super.onCreate, unlike the usual order.
		setContentView(R.layout.activity_tv_second);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		initView();
	}

	private void initView() {
		mTitle = (TextView)findViewById(R.id.title);
		menuTip = (TextView) findViewById(R.id.menu);
		mTitle.setVisibility(View.GONE);
		menuTip.setVisibility(View.VISIBLE);
		menuTip.setText("\u6309\"\u83dc\u5355\"\u952e\u53ef\u9009\u4e8c\u7ea7\u5206\u7c7b");
		mId = getIntent().getStringExtra("id");
		System.out.println("mId = "+mId);
		// With no id the activity finishes without creating the fragment, so twoClassification
		// stays null.
		if (mId == null) {
			finish();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			twoClassification = new TwoClassificationFragment(mId);
			transaction.replace(R.id.fragment_page, twoClassification);
			transaction.commit();
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The fragment always sees the event first, whatever blockFocus is; its return value is
		// not used.
		twoClassification.dispatchKeyEvent(event);
		if(!blockFocus){
			return super.dispatchKeyEvent(event);
		}
		else{
			System.out.println("blockFocus = "+blockFocus);
			// Returning true marks the event as handled, so the views' own focus movement does not
			// run.
			return true;
		}
	}
}
