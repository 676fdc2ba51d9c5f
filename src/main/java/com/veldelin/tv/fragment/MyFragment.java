/*
 * Shows the account tab of a TV app as six focusable tiles: focus plays a scale animation, and a
 * click opens the matching activity. On each onResume with network, DownUserInfoData runs on the
 * shared thread pool. For a logged-in user it uploads local collections, then either reuses the
 * static userInfo or fetches it through getUserInfo. Background code never touches views; it posts
 * codes 6 to 9 to mHandler, which updates the name and avatar. loadUserInfoCompleteFlag is cleared
 * when a load starts and set again on each path that ends it, so a resume during a load starts no
 * second one.
 */
package com.veldelin.tv.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.tv.R;
import com.veldelin.tv.activity.CustomProgramsActivity;
import com.veldelin.tv.activity.LoginActivity_TV;
import com.veldelin.tv.activity.Logout;
import com.veldelin.tv.activity.MyCollectionActivity;
import com.veldelin.tv.activity.StudyRecordActivity;
import com.veldelin.tv.activity.UpgradeAboutActivity;
import com.veldelin.tv.activity.ZiXuanActivity_TV;
import com.veldelin.tv.entity.StudyCenterInfo;
import com.veldelin.tv.util.AsHomeUtils;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
	private Context mContext;
	private View fragment_my;
	public FrameLayout rl_loginPhoto, rl_collect, rl_studyRecord, rl_upgradeAbout, rl_dingzhi, rl_optionalClass; // 登录头像、我的收藏、学习记录、版本更新关于、定制、自选课程的布局
	/**
	 * Tiles in a fixed order that onFocusChange relies on, from index 0 for the login photo to 5
	 * for the optional class.
	 */
	public FrameLayout[] mv_typeLogs; // 可获得焦点的按钮
	private AppContext appContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoaderHelper loaderHelper;
	/**
	 * Static, so a loaded user outlives any one instance of this fragment, and DownUserInfoData
	 * redisplays it instead of fetching again.
	 */
	public static StudyCenterInfo userInfo;
	public TextView username;
	public ImageView iv_login;
	public ScaleAnimEffect animEffect;
	/**
	 * False while a background load runs; onResume starts a new load only when it is true.
	 */
	private boolean loadUserInfoCompleteFlag = true;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				// Sent by getUserInfo after a fetch, so that loaduserinfo picks the display code
				// and resets the load flag on this thread.
				loaduserinfo();
				break;
			case 7: // 未登录
				username.setText("登录");
				iv_login.setImageResource(R.drawable.tv_login_head);
				iv_login.setBackgroundResource(R.color.transparent);
				break;
			case 8: // 本地有缓存个人信息
				username.setText(userInfo.getUsername());
				loaderHelper.displayImage(imageLoader, userInfo.getPhotoUrl(), iv_login);
				iv_login.setBackgroundResource(R.drawable.shape_login_userphoto);
				break;
			case 9: // 本地没有缓存个人信息
				username.setText("");
				iv_login.setImageResource(R.drawable.no_head);
				iv_login.setBackgroundResource(R.color.transparent);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		appContext = (AppContext) getActivity().getApplication();
		fragment_my = inflater.inflate(R.layout.fragment_my, container, false);
		initUI();
		return fragment_my;
	}

	@Override
	public void onResume() {
		super.onResume();
        System.out.println("读取信息，改变UI " + loadUserInfoCompleteFlag);
		// Needs both a network and no load in progress; otherwise the tiles keep whatever they
		// last showed.
		if (appContext.isNetworkConnected() && loadUserInfoCompleteFlag)
			DownUserInfoData();
	}

	// 初始化UI
	private void initUI() {
		// One effect object serves every tile, and each show method reconfigures it right before
		// creating its animation.
		animEffect = new ScaleAnimEffect();
		mv_typeLogs = new FrameLayout[6];
		// Each tile is stored in the array and in its named field at once, and the order here
		// defines the indexes that onFocusChange maps view ids to.
		mv_typeLogs[0] = rl_loginPhoto = (FrameLayout) fragment_my.findViewById(R.id.rl_login_photo);
		mv_typeLogs[1] = rl_collect = (FrameLayout) fragment_my.findViewById(R.id.my_collect);
		mv_typeLogs[2] = rl_studyRecord = (FrameLayout) fragment_my.findViewById(R.id.rl_study_record);
		mv_typeLogs[3] = rl_upgradeAbout = (FrameLayout) fragment_my.findViewById(R.id.rl_upgrade_about);
		mv_typeLogs[4] = rl_dingzhi = (FrameLayout) fragment_my.findViewById(R.id.rl_dingzhi);
		mv_typeLogs[5] = rl_optionalClass = (FrameLayout) fragment_my.findViewById(R.id.rl_optional_class);
		username = (TextView) fragment_my.findViewById(R.id.username);
		iv_login = (ImageView) fragment_my.findViewById(R.id.iv_login);

		rl_loginPhoto.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_studyRecord.setOnClickListener(this);
		rl_upgradeAbout.setOnClickListener(this);
		rl_dingzhi.setOnClickListener(this);
		rl_optionalClass.setOnClickListener(this);

		loaderHelper = new ImageLoaderHelper(imageLoader, R.drawable.no_head);

		for (int i = 0; i < mv_typeLogs.length; i++) {
			mv_typeLogs[i].setOnClickListener(this);
			mv_typeLogs[i].setOnFocusChangeListener(this);
		}
	}

	// 焦点回调
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// An id not listed below falls back to index 0, the login tile.
		int index = 0;
		switch (v.getId()) {
		case R.id.rl_login_photo:
			index = 0;
			break;
		case R.id.my_collect:
			index = 1;
			break;
		case R.id.rl_study_record:
			index = 2;
			break;
		case R.id.rl_upgrade_about:
			index = 3;
			break;
		case R.id.rl_dingzhi:
			index = 4;
			break;
		case R.id.rl_optional_class:
			index = 5;
			break;
		}
		if (hasFocus) {
			showOnFocusAnimation(index);
		} else {
			showLoseFocusAinimation(index);
		}
	}

	private void showOnFocusAnimation(int index) {
		// Bringing the tile to the front keeps its enlarged drawing above the neighbouring tiles.
		mv_typeLogs[index].bringToFront();
		animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200);
		Animation mAnimation = animEffect.createAnimation();
		mv_typeLogs[index].startAnimation(mAnimation);
	}

	private void showLoseFocusAinimation(int index) {
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200);
		Animation mAnimation = animEffect.createAnimation();
		mv_typeLogs[index].startAnimation(mAnimation);
	}

	// 定义按钮的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login_photo:
			Intent intentLogin = new Intent();
			// Logged-in users go to the logout screen, which receives name and photo URL only when
			// userInfo is loaded; others go to the login screen.
			if (appContext.isLogin()) {
				intentLogin.setClass(mContext, Logout.class);
				if (userInfo != null) {
					intentLogin.putExtra("username", userInfo.getUsername());
					intentLogin.putExtra("photourl", userInfo.getPhotoUrl());
				}
			} else {
				intentLogin.setClass(mContext, LoginActivity_TV.class);
			}
			startActivity(intentLogin);
			break;
		case R.id.my_collect:
			Intent intentCollect = new Intent(mContext, MyCollectionActivity.class);
			startActivity(intentCollect);
			break;
		case R.id.rl_study_record:
			Intent intentStudy = new Intent(mContext, StudyRecordActivity.class);
			startActivity(intentStudy);
			break;
		case R.id.rl_upgrade_about:
			Intent intentUpgrade = new Intent(mContext, UpgradeAboutActivity.class);
			startActivity(intentUpgrade);
			break;
		case R.id.rl_dingzhi:
			Intent intentDingzhi = new Intent(mContext, CustomProgramsActivity.class);
			startActivity(intentDingzhi);
			break;
		case R.id.rl_optional_class:
			Intent intentOptional = new Intent(mContext, ZiXuanActivity_TV.class);
			startActivity(intentOptional);
			break;
		}
	}

	// 获取个人信息
	public void getUserInfo(){
			String url = URLs.BASE_URL+"studyCenter.do?action=getStudyCenterTotalCount";
			try {
				userInfo = appContext.getUserInfo(url);
				// A "guest" name counts as not logged in: stored login data is cleared and
				// userInfo set to null, so the handler later shows the empty head through code 9.
				if (userInfo != null && "guest".equals(userInfo.getUsername())) {
					appContext.cleanLoginInfo();
					userInfo = null;
				}
				// 通知主线程刷新个人信息
				Message msg = new Message();
				msg.what = 6;
				mHandler.sendMessage(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
				// The load ends here, so the next onResume may load again.
				loadUserInfoCompleteFlag = true;
			}
			
	}
	
	private void loaduserinfo() {
		 // The request's response is ignored, and failures are only printed, so they do not affect
		 // the display update below.
		 ThreadPoolUtil.getInstance().execute(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    ApiClient.http_get(appContext, "http://www.learnhub.example/taskTrigger.do");
	                } catch (Exception e) {
						e.printStackTrace();
	                }
	            }
	        });

		System.out.println("userInfo = " + userInfo);
		// Code 8 shows the loaded name and photo; code 9 blanks the name and shows the default
		// head.
		if (userInfo != null)
			mHandler.sendEmptyMessage(8);
		else
			mHandler.sendEmptyMessage(9);
		// Ends the load started by DownUserInfoData on the path where getUserInfo succeeded.
		loadUserInfoCompleteFlag = true;
	}

	public void DownUserInfoData() {
		// Cleared before the task is queued, so an onResume arriving while it runs does not start
		// a second load.
		loadUserInfoCompleteFlag  = false;
		 ThreadPoolUtil.getInstance().execute(new Runnable() {
	            @Override
	            public void run() {
	            		if (appContext.isLogin()){
	            			AsHomeUtils.uploadLocalCollectionm(appContext);
	            			// A user already in userInfo is not fetched again; code 8 just
	            			// redisplays it.
	            			if (userInfo == null) {
	            				getUserInfo();
	            			} else {
	            				Message msg = new Message();
	            				msg.what = 8;
	            				mHandler.sendMessage(msg);
	            				loadUserInfoCompleteFlag = true;
	            			}
	            		} else{
	            			// Not logged in: code 7 shows the login prompt and login head.
	            			Message msg = new Message();
	            			msg.what = 7;
	            			mHandler.sendMessage(msg);
	            			loadUserInfoCompleteFlag = true;
	            		}
	            }
	        });

	}
}
