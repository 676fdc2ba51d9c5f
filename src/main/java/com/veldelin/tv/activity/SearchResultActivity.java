/*
 * Hosts a SearchResultFragment for the keyword passed in the "Keyword" intent extra and sends
 * every key event to that fragment first. If the extra is missing, the activity finishes without
 * adding a fragment. The static blockFocus flag, which other code can set, decides whether key
 * events then reach normal focus handling or are swallowed.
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
import com.veldelin.tv.fragment.SearchFragment;
import com.veldelin.tv.fragment.SearchResultFragment;

public class SearchResultActivity extends BaseActivity {
	private TextView mTitle, courseNumber;
	private String mKeyword;
	public static boolean blockFocus = false;
	private SearchResultFragment searchResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tv_second);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		initView();
	}

	private void initView() {
		SearchFragment.isReset = true;
		mTitle = (TextView) findViewById(R.id.title);
		courseNumber = (TextView) findViewById(R.id.course_number);
		mTitle.setVisibility(View.GONE);
		// The course-count view, not the hidden title, is handed to the fragment.
		courseNumber.setVisibility(View.VISIBLE);
		mKeyword = getIntent().getStringExtra("Keyword");
		System.out.println("mKeyword = " + mKeyword);
		if (mKeyword == null) {
			finish();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			searchResult = new SearchResultFragment(mKeyword, courseNumber);
			transaction.replace(R.id.fragment_page, searchResult);
			transaction.commit();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		searchResult.dispatchKeyEvent(event);
		// The fragment has already seen the event; when blockFocus is true, returning true marks
		// it consumed so default focus moves do not happen.
		if (!blockFocus) {
			return super.dispatchKeyEvent(event);
		} else {
			System.out.println("blockFocus = " + blockFocus);
			return true;
		}
	}
}
