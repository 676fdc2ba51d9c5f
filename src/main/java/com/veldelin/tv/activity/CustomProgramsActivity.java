/*
 * Shows the custom-course screen. It sets the title and places a CustomProgramFragment in the
 * fragment_page container. It then hands every key event to that fragment before deciding whether
 * the activity's normal key dispatch runs.
 */
package com.veldelin.tv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.fragment.CustomProgramFragment;

/**
 * 定制课程页面
 * 
 */
public class CustomProgramsActivity extends BaseActivity{

	/**
	 * Static, so one flag is shared by every instance. While it is true, dispatchKeyEvent consumes
	 * keys instead of passing them on.
	 */
	public static boolean blockFocus = false;
	private TextView mTitle;
	private CustomProgramFragment customProgram;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tv_second);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		initView();
	}

	private void initView(){
		mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText("定制课程");
		
		FragmentManager fm=this.getSupportFragmentManager();
		FragmentTransaction transaction=fm.beginTransaction();
		customProgram=new CustomProgramFragment();
		transaction.replace(R.id.fragment_page, customProgram);
		transaction.commit();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The fragment sees each key even while blockFocus is set. Returning true in that case
		// stops the default focus movement.
		customProgram.dispatchKeyEvent(event);
		if(!blockFocus)
			return super.dispatchKeyEvent(event);
		else {
			System.out.println("blockFocus = "+blockFocus);
			return true;
		}
	}
	
	
}
