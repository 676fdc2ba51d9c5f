/*
 * Shows the study-record screen by placing a StudyRecordFragment in the fragment container and
 * sending each key event to it first. The static blockFocus flag, which other code can set,
 * decides whether the event then goes on to normal dispatch or is swallowed.
 */
package com.veldelin.tv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.fragment.StudyRecordFragment;

public class StudyRecordActivity extends BaseActivity {
	public static boolean blockFocus = false;
	private TextView mTitle;
	private StudyRecordFragment studyRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tv_second);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		System.out
				.println("---" + ((AppContext) getApplication()).isLogin());
		initView();

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		// The title text here means "Study records".
		mTitle.setText("学习记录");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		studyRecord = new StudyRecordFragment();
		transaction.replace(R.id.fragment_page, studyRecord);
		transaction.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		studyRecord.dispatchKeyEvent(event);
		// The fragment has already seen the event; when blockFocus is true, returning true
		// consumes it so focus does not move.
		if (!blockFocus) {
			return super.dispatchKeyEvent(event);
		} else {
			System.out.println("blockFocus = " + blockFocus);
			return true;
		}
	}
}
