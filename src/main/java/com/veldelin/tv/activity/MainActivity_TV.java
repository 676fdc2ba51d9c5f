/*
 * Runs the TV main screen: four tab labels above a ViewPager of four fragments (home, category,
 * search, mine), a cursor image that slides under the tabs, a network-state icon and an update
 * prompt. Focusing a tab moves the pager. onPageSelected then restyles the labels and slides the
 * cursor, and it records the page in currIndex. dispatchKeyEvent uses currIndex to apply
 * page-specific D-pad focus jumps before normal dispatch. On creation the activity starts a
 * background service and registers connectivity and update receivers, which onDestroy unregisters;
 * when the launch extras report a newer version it shows a dialog that either starts a download
 * service or opens the already downloaded package. Download percentages reach updateProgress and
 * are posted to the handler for display.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.service.HomeService;
import com.veldelin.service.UpdateReceiver;
import com.veldelin.service.UpdateService;
import com.veldelin.tv.R;
import com.veldelin.tv.adapter.FragmentPagerAdapter;
import com.veldelin.tv.fragment.Classification;
import com.veldelin.tv.fragment.HomeFragment;
import com.veldelin.tv.fragment.MyFragment;
import com.veldelin.tv.fragment.SearchFragment;
import com.veldelin.tv.widget.DepthPageTransformer;
import com.veldelin.tv.widget.FixedSpeedScroller;
import com.veldelin.tv.widget.ViewPagerEx;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 主界面。TV版
 */
@SuppressWarnings("deprecation")
public class MainActivity_TV extends FragmentActivity implements ViewPager.OnPageChangeListener, UpdateReceiver.UpdateListener {

	private AppContext appContext;
	/**
	 * Index of the page last selected; onPageSelected uses it as the start of the cursor slide,
	 * and dispatchKeyEvent uses it to pick which fragment's focus rules apply.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Page requested by the launching intent's CurrentItem extra, 0 when absent.
	 */
	private int currentPage = 0;// 传过来的currentPage
	/**
	 * Static, so it holds the pager of the most recently created instance.
	 */
	public static ViewPagerEx mPager;// 页卡内容
	private FragmentPagerAdapter pagerAdapter;
	private ImageView image;// 动画图片
	/**
	 * Pixel width of one tab step for the cursor animation; page n sits at n * offset.
	 */
	private int offset;// 动画图片偏移量
	public static TextView tabHome;
	public TextView tabCategory, tabMy, tabSearch;
	/**
	 * Time of the last Back press, 0 until the first one.
	 */
	private long mExitTime = 0;
	/**
	 * Tab labels in page order, so page index i maps to views.get(i).
	 */
	private LinkedList<TextView> views;
	private Context mContext;

	private ArrayList<Fragment> fragmentList;
	private HomeFragment homeFragment;
	private Classification classificationFragment;
	private SearchFragment searchFragment;
	private MyFragment myFragment;
	private boolean hasVersion;
	private String versionName;
	private String webVersionName;
	private int webVersionCode;
	private Intent mIntent;
	public TextView updateTip;
	private File updateDir = null;
	private File updateFile = null;
	private Intent intentService;

	private UpdateReceiver updateReceiver;
	private ImageView iv_net_state;

	/**
	 * Sets the network icon on each connectivity change. The three checks run in order and later
	 * matches overwrite earlier ones, so Wi-Fi wins over Ethernet, which wins over the
	 * disconnected icon; a connection that is neither Ethernet nor Wi-Fi leaves the icon
	 * unchanged.
	 */
	@SuppressLint("InlinedApi")
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// 无网络
				NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
				if (networkInfo == null || !networkInfo.isConnected()) {
					iv_net_state.setImageResource(R.drawable.eth_n);
				}
				// 以太网
				NetworkInfo ethernetNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				if (ethernetNetInfo != null && ethernetNetInfo.isConnected()) {
					iv_net_state.setImageResource(R.drawable.eth);
				}
				// wifi
				NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
					iv_net_state.setImageResource(R.drawable.wifi);
				}
			}
		}
	};

	/**
	 * initView looks up views from the layout, so it must run after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tv);
		AppManager.getAppManager().addActivity(this);
		intentService = new Intent(this, HomeService.class);
		startService(intentService);
		mContext = this;
		initView();
	}

	/**
	 * Order matters here: tab views must exist before their listeners are attached, the adapter
	 * must be set before setCurrentItem, and mIntent must be read before updateDialog, which takes
	 * its extras from it.
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		appContext = (AppContext) getApplication();
		iv_net_state = (ImageView) findViewById(R.id.iv_net_state);
		// 顶部标签栏
		tabHome = (TextView) findViewById(R.id.tab_home);
		tabCategory = (TextView) findViewById(R.id.tab_category);
		tabSearch = (TextView) findViewById(R.id.tab_search);
		tabMy = (TextView) findViewById(R.id.tab_my);
		updateTip = (TextView) findViewById(R.id.update_tip);
		updateTip.setVisibility(View.GONE);

		image = (ImageView) findViewById(R.id.cursor);
		views = new LinkedList<TextView>();
		// The add order must match the fragment order below, because page indexes look up labels
		// in this list.
		views.add(tabHome); // 首先将这四个TextView加入到集合中
		views.add(tabCategory);
		views.add(tabSearch);
		views.add(tabMy);
		// 标签获得焦点时切换到对应页卡
		tabHome.setOnFocusChangeListener(new focusListener(0));
		tabCategory.setOnFocusChangeListener(new focusListener(1));
		tabSearch.setOnFocusChangeListener(new focusListener(2));
		tabMy.setOnFocusChangeListener(new focusListener(3));

		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		updateReceiver = new UpdateReceiver();
		registerReceiver(updateReceiver, new IntentFilter("com.veldelin.tv.update.receiver"));
		registerNetworkReceiver();

		mPager = (ViewPagerEx) findViewById(R.id.viewPager);
		// Swaps the pager's internal scroller, so it runs before any page change.
		changeViewPageScroller(mPager); // 改变ViewPage滚动事件
		fragmentList = new ArrayList<Fragment>();
		homeFragment = new HomeFragment();
		classificationFragment = new Classification();
		searchFragment = new SearchFragment();
		myFragment = new MyFragment();
		fragmentList.add(homeFragment);
		fragmentList.add(classificationFragment);
		fragmentList.add(searchFragment);
		fragmentList.add(myFragment);

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		mPager.setAdapter(pagerAdapter);
		mIntent = getIntent();
		currentPage = mIntent.getIntExtra("CurrentItem", 0);
		mPager.setOnPageChangeListener(this);
		// A limit of 4 keeps all four fragments alive, so their views stay reachable from
		// dispatchKeyEvent while another page is shown.
		mPager.setOffscreenPageLimit(4);// 设置缓存多个Fragment
		mPager.setPageTransformer(true, new DepthPageTransformer());
		mPager.requestFocus();

		// Highlights the home label to match the initial currIndex of 0.
		tabHome.setTextColor(getResources().getColor(R.color.white));
		appContext.adaptTextViewSize(mContext, tabHome, R.dimen.dp40);

		image.setBackgroundResource(R.color.transparent);
		// The cursor starts transparent and is lit only while a tab has focus; see
		// dispatchKeyEvent.
		offset = getResources().getDimensionPixelSize(R.dimen.dp160);
		mPager.setCurrentItem(currentPage);

		updateDialog();
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) { // 页卡切换
		views.get(pos).setTextColor(getResources().getColor(R.color.white));
		appContext.adaptTextViewSize(mContext, views.get(pos), R.dimen.dp40);

		views.get(currIndex).setTextColor(getResources().getColor(R.color.gray_91969e));
		appContext.adaptTextViewSize(mContext, views.get(currIndex), R.dimen.dp32);
		
		Animation animation = new TranslateAnimation(currIndex * offset, pos * offset, 0, 0);
		currIndex = pos;
		animation.setFillAfter(true);
		animation.setDuration(200);
		image.startAnimation(animation);
	}

	/**
	 * Switches the pager to its fixed page index on every focus change, on both gain and loss,
	 * since hasFocus is not checked.
	 */
	public class focusListener implements View.OnFocusChangeListener {
		private int index = 0;

		public focusListener(int i) {
			index = i;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * Re-enables pager swiping and applies focus jumps for the page in currIndex. It also handles
	 * Back-to-exit and updates the cursor highlight on key release before passing the event on.
	 * Returning true consumes the key so the default focus search does not run; branches that only
	 * request focus fall through to super, which still handles the key.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		mPager.setScrollble(true);
		switch (currIndex) {
		case 0: //
			// The home fragment applies its own rules; its return value is ignored and the event
			// continues.
			homeFragment.dispatchKeyEvent(event);
			break;
		case 1: //
			// Cards 0–3 are treated as the top row and 0, 4 and 8 as the left column, so the list
			// needs at least nine entries.
			if (classificationFragment.isLoading) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if ((classificationFragment.FrameLayouts.get(0).isFocused()
								|| classificationFragment.FrameLayouts.get(1).isFocused()
								|| classificationFragment.FrameLayouts.get(2).isFocused()
								|| classificationFragment.FrameLayouts.get(3).isFocused()) && tabCategory != null) {
							tabCategory.requestFocus(); // 第一排向上时焦点回到分类标签
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (classificationFragment.FrameLayouts.get(0).isFocused()
								|| classificationFragment.FrameLayouts.get(4).isFocused()
								|| classificationFragment.FrameLayouts.get(8).isFocused()) {
							homeFragment.recommendFive.requestFocus(); // 最左一列向左时焦点回到首页
						}
					}
				}
				break;
			}
			// Reached only while isLoading is clear: Down is consumed on this page.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				return true;
			}
			break;
		case 2: //
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				System.out.println("~~~~~~~~~~case 2");
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// History views are addressed by index: Up from 1 or 2 returns to the search
					// box, Down from 6 reaches the clear button, Right from 2, 5 or 8 leaves for
					// the Mine page, and Left from 0, 3 or 6 goes to the category page. The array
					// needs at least nine entries.
					if (searchFragment.seacrhHistoryTextViews[1].isFocused() ||
							searchFragment.seacrhHistoryTextViews[2].isFocused()) {
						searchFragment.editText_search.requestFocus();
						return true;
					} else if (searchFragment.editText_search.isFocused()) {
						if (tabSearch != null) {
							tabSearch.requestFocus();
							return true;
						}
					} else if (searchFragment.imageButton_search.isFocused()) {
						if (tabSearch != null) {
							tabSearch.requestFocus();
							return true;
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // 焦点移到清空搜索记录
					if (searchFragment.seacrhHistoryTextViews[6].isFocused()) {
						searchFragment.clearHistory.requestFocus();
						return true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (searchFragment.imageButton_search.isFocused()
							|| searchFragment.seacrhHistoryTextViews[2].isFocused()
							|| searchFragment.seacrhHistoryTextViews[5].isFocused()
						|| searchFragment.seacrhHistoryTextViews[8].isFocused()) {
						myFragment.rl_loginPhoto.requestFocus();// 焦点移到我的页面
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // 向左焦点返回至分类
					if ((searchFragment.editText_search.isFocused() ||
							searchFragment.seacrhHistoryTextViews[0].isFocused() ||
							searchFragment.seacrhHistoryTextViews[3].isFocused() ||
							searchFragment.seacrhHistoryTextViews[6].isFocused())) {
						if (classificationFragment.FrameLayouts.get(3) != null) {
							// Left lands on category card 3, the last card of that page's top row.
							classificationFragment.FrameLayouts.get(3).requestFocus();
						}
					}
				}
			}
			break;
		case 3: //
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (myFragment.rl_loginPhoto.isFocused()) {
						if (tabMy != null) {
							tabMy.requestFocus();
						}
					}
					// This break leaves only the switch; the Back and highlight handling below
					// still runs.
					break;
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (myFragment.rl_loginPhoto.isFocused() // 登录项向左返回搜索页
							|| myFragment.rl_dingzhi.isFocused()) { // 我的定制向左返回搜索页
						searchFragment.editText_search.requestFocus();
					}
				}
			}
			break;
		}
		// Back needs two presses within 2000 ms. The first shows a toast and stamps mExitTime; the
		// second finishes and ends the process. With mExitTime at 0, the first press always takes
		// the toast branch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, R.string.re_press_exit, Toast.LENGTH_LONG).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		// 焦点在标签栏时显示光标高亮
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (tabHome.isFocused() || tabCategory.isFocused() || tabSearch.isFocused() || tabMy.isFocused()) {
				image.setBackgroundResource(R.drawable.tab_select_light);
			} else {
				image.setBackgroundResource(R.color.transparent);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 版本更新对话框
	 */
	public void updateDialog() {
		// The dialog shows only when HasVersion is true and both version names are present.
		hasVersion = mIntent.getBooleanExtra("HasVersion", false);
		versionName = mIntent.getStringExtra("versionName");
		webVersionName = mIntent.getStringExtra("WebVersionName");
		webVersionCode = mIntent.getIntExtra("WebVersionCode", 0);

		// Whether this file exists, and its version, decide which labels and tips the dialog gets.
		updateDir = new File(Environment.getExternalStorageDirectory(), "veldelin/download/");
		updateFile = new File(updateDir.getPath(), "VeldeLinClient.apk");

		if (hasVersion && versionName != null && webVersionName != null) {
			final MyCustomDialog myCustomDialog = new MyCustomDialog(this, R.style.dialog_user);
			Window dialogWindow = myCustomDialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(R.color.transparent);
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			p.alpha = 1.0f;
			p.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(p);
			if (updateFile.exists()) {
				// apkInfo returns 0 or -1 for an unreadable file, and both are below any positive
				// webVersionCode, so such a file is deleted and the upgrade prompt is shown.
				if (apkInfo(updateFile.getAbsolutePath(), mContext) < webVersionCode) {
					// 已下载的安装包版本过旧，先删掉，再重新下载
					updateFile.delete();
					myCustomDialog.setOkText("立即升级");
					myCustomDialog.setCancelText("稍后再说");
					myCustomDialog.setTips("当前版本号：V " + versionName + "\n" + "最新版本号：V " + webVersionName + "\n" + "是否要升级？");
				} else {
					myCustomDialog.setOkText("立即安装");
					myCustomDialog.setCancelText("取消");
					myCustomDialog.setTips("您已经下载了最新版本V " + webVersionName + "的安装包，是否安装？");
				}
			} else {
				myCustomDialog.setOkText("立即升级");
				myCustomDialog.setCancelText("稍后再说");
				myCustomDialog.setTips("当前版本号：V " + versionName + "\n" + "最新版本号：V " + webVersionName + "\n" + "是否要升级？");
			}
			myCustomDialog.setOnCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myCustomDialog.dismiss();
				}
			});
			myCustomDialog.setOnOklListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action is chosen by the OK label text set above, so these literals must
					// match the setOkText values exactly. The upgrade label starts UpdateService;
					// the install label opens the saved package with the system installer in a new
					// task.
					if (myCustomDialog.getOkText().equals("立即升级")) {
						Intent updateIntent = new Intent(MainActivity_TV.this, UpdateService.class);
						startService(updateIntent);
					} else if (myCustomDialog.getOkText().equals("立即安装")) {
						Uri uri = Uri.fromFile(updateFile);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						mContext.startActivity(intent);
					}
					myCustomDialog.dismiss();
				}
			});
			myCustomDialog.show();
		}
	}

	/**
	 * 改变ViewPage滚动时间
	 */
	public void changeViewPageScroller(ViewPager mViewPage) {
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(this, new AccelerateDecelerateInterpolator());
			mField.set(mViewPage, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到指定文件的安装包版本号，无法解析时返回0，出错时返回-1
	 */
	public int apkInfo(String absPath, Context context) {
		PackageInfo info;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);// 解析指定路径的安装包，得到PackageInfo
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				appInfo.sourceDir = absPath; // 补全安装包的路径信息
				appInfo.publicSourceDir = absPath;
				return info.versionCode;
			}
			return 0;
		} catch (Exception e) {
		}
		// Any exception from parsing or field access ends here, including a null applicationInfo.
		return -1;
	}

	@Override
	public void updateProgress(int downloadSize) {
		Message message = new Message();
		message.what = 201;
		message.getData().putInt("DownloadSize", downloadSize);
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				int mDownLength = msg.getData().getInt("DownloadSize");
				updateTip.setVisibility(View.VISIBLE);
				updateTip.setText("新版本已下载" + mDownLength + "%");
				if (mDownLength == 100) {
					updateTip.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(updateReceiver);
	}

}
