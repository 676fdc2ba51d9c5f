/*
 * Shows the user's collection on a second-level screen whose body is a MyCollectFragment that
 * receives the course-count TextView. Every key event goes to the fragment first. While the static
 * blockFocus flag is set, the activity consumes the key instead of dispatching it normally.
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
import com.veldelin.tv.fragment.MyCollectFragment;

public class MyCollectionActivity extends BaseActivity {
	private TextView mTitle;
	private MyCollectFragment myCollect;
	/**
	 * Static flag shared across instances; while true, dispatchKeyEvent swallows every key after
	 * the fragment has seen it.
	 */
	public static boolean blockFocus = false;
	private TextView courseNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tv_second);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		initView();
	}
	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		courseNumber = (TextView) findViewById(R.id.course_number);
		mTitle.setText("我的收藏");
		courseNumber.setVisibility(View.VISIBLE);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The count view is made visible above before it is handed to the fragment.
		myCollect = new MyCollectFragment(courseNumber);
		transaction.replace(R.id.fragment_page, myCollect);
		transaction.commit();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		myCollect.dispatchKeyEvent(event);
		if(!blockFocus){
			return super.dispatchKeyEvent(event);
		} else {
			System.out.println("blockFocus = " + blockFocus);
			return true;
		}
	}

}
