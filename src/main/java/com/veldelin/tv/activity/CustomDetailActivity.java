/*
 * Shows the custom-course screen: a fixed title above a CustomDetailFragment placed in
 * fragment_page. Every key event goes to the fragment first. While the static blockFocus flag is
 * true, the activity then consumes the event and skips normal focus handling.
 */
package com.veldelin.tv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.fragment.CustomDetailFragment;

public class CustomDetailActivity extends BaseActivity{
	
	private TextView mTitle;
	private CustomDetailFragment customDetail;
	/**
	 * Static, so it is shared by every instance and keeps its value until something resets it.
	 */
	public static boolean blockFocus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tv_second);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(CustomDetailActivity.this);
		activities.add(CustomDetailActivity.this);
		initView();
	}
	
	private void initView(){
		mTitle = (TextView) this.findViewById(R.id.title);
		mTitle.setText("定制课程");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		customDetail = new CustomDetailFragment();
		transaction.replace(R.id.fragment_page, customDetail);
		transaction.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The fragment sees the event before the flag is read, so any change it makes to
		// blockFocus applies to this same event.
		customDetail.dispatchKeyEvent(event);			
		if(CustomDetailActivity.blockFocus == false){
			return super.dispatchKeyEvent(event);	
		}else{
			System.out.println("blockFocus = "+blockFocus);
			return true;
		}	
	}
	
	

}
