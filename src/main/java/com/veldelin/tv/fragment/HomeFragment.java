/*
 * Runs the TV home screen: a poster carousel, three fixed shortcut tiles and five
 * recommended-course tiles. onResume starts a pool-thread download whose results reach mHandler as
 * message codes 0, 1 and 2; the handler then builds the carousel and dots or fills the course
 * tiles. The same handler drives auto-scroll with delayed MSG_CHANGE_VIEWPAGE messages, which
 * onResume, key handling and onStop cancel and re-arm. Remote-control keys go through
 * dispatchKeyEvent, which moves focus between regions and opens banner targets, while onClick
 * opens the activities behind the tiles.
 */
package com.veldelin.tv.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.tv.R;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.CustomProgramsActivity;
import com.veldelin.tv.activity.MainActivity_TV;
import com.veldelin.tv.activity.MyCollectionActivity;
import com.veldelin.tv.activity.StudyRecordActivity;
import com.veldelin.tv.activity.ThematicActivity;
import com.veldelin.tv.activity.WebViewActivity_TV;
import com.veldelin.tv.adapter.PosterViewAdapter;
import com.veldelin.tv.entity.Course;
import com.veldelin.tv.entity.IndexBanner;
import com.veldelin.tv.entity.IndexBannerList;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.FixedSpeedScroller;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as the carousel's page listener and as the click and focus listener for every tile in
 * mv_typeLogs.
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, View.OnFocusChangeListener {

	public Context mContext;
	public View homeView;
	public ViewPager mViewPager;
	public ImageView imgOne, imgTwo, imgThree, imgFour, imgFive;
	public TextView textOne, textTwo, textThree, textFour, textFive;

	/**
	 * Holds only a length: sized to the poster count by getPoint so dispatchKeyEvent can find the
	 * last poster as length - 1.
	 */
	public int[] mImgIdArray;// 图片id
	public ImageView[] mTips;// 指示灯图片
	public final int DEFAULT_POSTER_NUM = 4;// 默认海报数
	public PosterViewAdapter mPosterViewAdapter;
	public ScaleAnimEffect animEffect;
	public FrameLayout[] mv_typeLogs;
	public FrameLayout historyRecords, customPrograms, myCollection,
			recommendOne, recommendTwo, recommendThree, recommendFour,
			recommendFive;// 历史记录，定制专区，我的收藏，推荐课程
	/**
	 * Index of the selected poster, used by key handling to pick the banner to open and the dot to
	 * recolour.
	 */
	public int mViewPagerSelected;//ViewPager选中的页面
	public ViewGroup group;
	/**
	 * True while the handler is paging automatically; set false by any key while the carousel has
	 * focus, which gives the selected dot the wider look in setImageBackground.
	 */
	public boolean isAuto = true;// 是否自动播放图片

	public final int MSG_CHANGE_VIEWPAGE = 100;
	/**
	 * Page index the next MSG_CHANGE_VIEWPAGE step advances from; onPageSelected keeps it in step
	 * with manual paging.
	 */
	private int currentItem;
	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	public final int SCROLL_TIME = 4000;
	private ImageLoaderHelper loaderHelper;
	/**
	 * Starts true so the first onResume downloads; handler codes 0 and 1 clear it and code 2 sets
	 * it again, so later resumes reload only after a failure.
	 */
	public boolean loadFailed = true;

	/**
	 * These three are written on the pool thread in getRecommendCourse and read on the handler's
	 * thread after its messages arrive.
	 */
	private IndexBannerList parseRecommendCourse;
	private List<IndexBanner> bannersList;
	private List<Course> recommandList;
	private AppContext appContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both context fields must be set here before onResume starts the download, which calls
		// appContext.
		mContext = getActivity();
		appContext = (AppContext) getActivity().getApplication();

		homeView = inflater.inflate(R.layout.fragment_home, container, false);
		mViewPager = (ViewPager) homeView.findViewById(R.id.home_viewpager);
		animEffect = new ScaleAnimEffect();

		// The order of this array fixes the index onFocusChange maps each tile to, so the two must
		// change together.
		mv_typeLogs = new FrameLayout[8];
		mv_typeLogs[0] = historyRecords = (FrameLayout) homeView
				.findViewById(R.id.history_records);
		mv_typeLogs[1] = customPrograms = (FrameLayout) homeView
				.findViewById(R.id.custom_programs);
		mv_typeLogs[2] = myCollection = (FrameLayout) homeView
				.findViewById(R.id.my_collection);
		mv_typeLogs[3] = recommendOne = (FrameLayout) homeView
				.findViewById(R.id.recommend_one);
		mv_typeLogs[4] = recommendTwo = (FrameLayout) homeView
				.findViewById(R.id.recommend_two);
		mv_typeLogs[5] = recommendThree = (FrameLayout) homeView
				.findViewById(R.id.recommend_three);
		mv_typeLogs[6] = recommendFour = (FrameLayout) homeView
				.findViewById(R.id.recommend_four);
		mv_typeLogs[7] = recommendFive = (FrameLayout) homeView
				.findViewById(R.id.recommend_five);

		textOne = (TextView) homeView.findViewById(R.id.text_one);
		textTwo = (TextView) homeView.findViewById(R.id.text_two);
		textThree = (TextView) homeView.findViewById(R.id.text_three);
		textFour = (TextView) homeView.findViewById(R.id.text_four);
		textFive = (TextView) homeView.findViewById(R.id.text_five);
		imgOne = (ImageView) homeView.findViewById(R.id.img_one);
		imgTwo = (ImageView) homeView.findViewById(R.id.img_two);
		imgThree = (ImageView) homeView.findViewById(R.id.img_three);
		imgFour = (ImageView) homeView.findViewById(R.id.img_four);
		imgFive = (ImageView) homeView.findViewById(R.id.img_five);
		group = (ViewGroup) homeView.findViewById(R.id.viewGroup);
		// 初始化
		loaderHelper = new ImageLoaderHelper(imageLoader,
				R.drawable.loading_pic);

		// Every tile, shortcuts and courses alike, shares this fragment's click and focus
		// handling.
		for (int i = 0; i < mv_typeLogs.length; i++) {
			mv_typeLogs[i].setOnClickListener(this);
			mv_typeLogs[i].setOnFocusChangeListener(this);
		}
		// Gives the array the default length of 4 so key handling can use it before any banner
		// data arrives.
		mImgIdArray = new int[DEFAULT_POSTER_NUM];
		return homeView;
	};

	/**
	 * 重写onResume()方法
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 获取首页展示信息
		if (loadFailed) {
			DownInfoData();
		}

		// Re-arms auto-scroll only once banners exist; removing first keeps a single pending
		// message, since onStop may have left none and a repeat resume would otherwise queue two.
		if (bannersList != null && bannersList.size() > 0) {
			mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);// 移除消息，让界面能正常被回收，不然第二次进来的时候,消息队列里的东西没有被移除
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE), SCROLL_TIME);
		}
	}

	/**
	 * Maps the focused tile's id to its index in mv_typeLogs; an id not listed leaves position 0,
	 * the history tile.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int position = 0;
		switch (v.getId()) {
		case R.id.history_records:
			position = 0;
			break;
		case R.id.custom_programs:
			position = 1;
			break;
		case R.id.my_collection:
			position = 2;
			break;
		case R.id.recommend_one:
			position = 3;
			break;
		case R.id.recommend_two:
			position = 4;
			break;
		case R.id.recommend_three:
			position = 5;
			break;
		case R.id.recommend_four:
			position = 6;
			break;
		case R.id.recommend_five:
			position = 7;
			break;
		default:
			break;
		}
		// Gaining focus grows the tile and losing it shrinks it back, so the pair always runs in
		// matching order.
		if (hasFocus)
			showOnFocusAnimation(position);
		else
			showLoseFocusAinimation(position);
	}

	/**
	 * 获取焦点时放大指定View
	 */
	private void showOnFocusAnimation(int position) {
		// 放大指定View并置于最前
		mv_typeLogs[position].bringToFront();
		// The arguments run from 1.0 to 1.15 with a 200L duration; bringToFront above lets the
		// enlarged tile draw over its neighbours.
		animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200L);
		Animation mAnimation = animEffect.createAnimation();
		mv_typeLogs[position].startAnimation(mAnimation);
	}

	/**
	 * 失去焦点还原放大View
	 */
	private void showLoseFocusAinimation(int position) {
		// Same values as the focus animation but swapped, so the tile returns from the enlarged
		// size to normal.
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200L);
		Animation mAnimation = animEffect.createAnimation();
		mv_typeLogs[position].startAnimation(mAnimation);
	}

	/**
	 * Runs the network request off the UI thread; results come back only through mHandler
	 * messages.
	 */
	public void DownInfoData() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getRecommendCourse();
			}
		});

	}

	/**
	 * 获取跑马灯数据
	 */
	private void getRecommendCourse() {
		// The request URL is fixed: the banner list action with bannerType tvHome, appended to the
		// base address.
		String url = URLs.BASE_URL03
				+ "mobileIndexBanner.do?action=list&bannerType=tvHome";
		System.out.println("type--" + url);
		try {
			parseRecommendCourse = appContext.getRecommendCourse(url);
			bannersList = parseRecommendCourse.getBannerList();
			// Code 0 is sent before the course list is read, so the carousel is built even when no
			// courses come back; because the handler works through messages in order, a following
			// code 2 still sets loadFailed back to true.
			mHandler.sendEmptyMessage(0);// 下载数据成功
			recommandList = parseRecommendCourse.getRecommandList();
			if (recommandList != null && recommandList.size() > 0) {
				mHandler.sendEmptyMessage(1);// 下载数据成功
			} else {
				mHandler.sendEmptyMessage(2);// 没有推荐数据
			}
		} catch (Exception e) {
			// Any failure, including a null result from getRecommendCourse, ends here and reports
			// code 2, so loadFailed stays true and the next onResume retries.
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);// 下载数据失败
		}
	}

	/**
	 * A field initializer, so it runs at construction, before onCreateView passes it to
	 * ImageLoaderHelper.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 生成轮播指示灯
	 */
	public void getPoint(int number) {
		// Rebuilds the dots from scratch: the selection resets to 0 and removeAllViews drops dots
		// from any earlier load.
		mViewPagerSelected = 0;
		// 添加指示灯
		mImgIdArray = new int[number];// 图片ID
		// One dot per poster, each 12dp square with a 4dp margin on every side.
		mTips = new ImageView[mImgIdArray.length];// 指示灯的背景
		group.removeAllViews();
		for (int i = 0; i < mTips.length; i++) {
			ImageView imageView = new ImageView(mContext);

			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.dp12),
					getResources().getDimensionPixelSize(R.dimen.dp12));
			int margins = getResources().getDimensionPixelSize(R.dimen.dp4);
			Params.setMargins(margins, margins, margins, margins);
			imageView.setLayoutParams(Params);
			mTips[i] = imageView;

			// Only the first dot starts with the current-page background, but setImageColor(0,
			// false) below then gives it the not-current one.
			if (i == 0) {
				mTips[i].setBackgroundResource(R.drawable.carousel_current_page);
			} else {
				mTips[i].setBackgroundResource(R.drawable.carousel_notto_page);
			}
			group.addView(imageView);
		}
		// 这个就是启动滚动条的时候默认第一个小灯的状态，是放在首页的
		setImageColor(mViewPagerSelected, false);
	}

	/**
	 * 设置首页海报数据
	 */
	private void initindexBannerData() {

		// 没有海报时默认添加4个指示灯
		if (null != bannersList) {
			// An empty banner list still yields 4 dots, while the adapter gets the empty list.
			if (bannersList.size() <= 0) {
				getPoint(DEFAULT_POSTER_NUM);
			} else {
				getPoint(bannersList.size());
			}

			mPosterViewAdapter = new PosterViewAdapter(mContext, bannersList,
					imageLoader);

			mViewPager.setAdapter(mPosterViewAdapter);
			mViewPager.setOnPageChangeListener(this);// 页面切换事件
			// Keeps every poster page alive; with an empty list this passes 0.
			mViewPager.setOffscreenPageLimit(bannersList.size());// 设置页面保留数
			// With four dots this asks for page 400; because the listener is already set,
			// onPageSelected records 400 as currentItem.
			mViewPager.setCurrentItem(mTips.length * 100);// 设置为中间位置

			// Swaps in a fixed-speed scroller so automatic and key-driven page changes animate at
			// its pace.
			changeViewPageScroller(mViewPager);// 改变ViewPage的滚动速度，总时间

			// 自动滚动
			mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);
			// Sent without delay, so the first automatic step runs at once: from currentItem 400
			// with four dots it moves to (400 + 1) % 4 = 1.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE));
		}
	}

	/**
	 * 首页推荐课程
	 */
	private void initRecommendData() {

		// Needs at least five courses because indexes 0 to 4 feed the five tiles; a shorter list
		// leaves the tiles unchanged.
		if (recommandList != null && recommandList.size() >= 5) {
			// Only when the first title's top is exactly 232 pixels do all five titles get the
			// layout below, with the bottom gravity, 35dp height and 132dp top margin.
			if (textOne.getTop() == 232) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.dp35),
						Gravity.BOTTOM);
				layoutParams.topMargin = getResources().getDimensionPixelSize(
						R.dimen.dp132);
				// The same LayoutParams instance is assigned to all five titles.
				textOne.setLayoutParams(layoutParams);
				textTwo.setLayoutParams(layoutParams);
				textThree.setLayoutParams(layoutParams);
				textFour.setLayoutParams(layoutParams);
				textFive.setLayoutParams(layoutParams);
			}

			// Tile n shows course n - 1: its title as text and its largeCoursePhoto loaded through
			// the helper with the loading_pic placeholder.
			textOne.setText(recommandList.get(0).title);
			loaderHelper.displayImage(imageLoader,
					recommandList.get(0).largeCoursePhoto, imgOne);
			textTwo.setText(recommandList.get(1).title);
			loaderHelper.displayImage(imageLoader,
					recommandList.get(1).largeCoursePhoto, imgTwo);
			textThree.setText(recommandList.get(2).title);
			loaderHelper.displayImage(imageLoader,
					recommandList.get(2).largeCoursePhoto, imgThree);
			textFour.setText(recommandList.get(3).title);
			loaderHelper.displayImage(imageLoader,
					recommandList.get(3).largeCoursePhoto, imgFour);
			textFive.setText(recommandList.get(4).title);
			loaderHelper.displayImage(imageLoader,
					recommandList.get(4).largeCoursePhoto, imgFive);
		}
	}

	/**
	 * 设置滚动背景
	 * 
	 * @param selectItems
	 *            选中
	 */
	public void setImageBackground(int selectItems) {
		// An index outside the dot range, such as a large carousel page, leaves every dot in the
		// not-selected style.
		if (null != mTips) {
			for (int i = 0; i < mTips.length; i++) {
				if (i == selectItems) {

					// During auto-play the selected dot keeps the round 12dp current look; under
					// key control it widens to 24dp with the select image.
					if (isAuto) {
						LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
								getResources().getDimensionPixelSize(R.dimen.dp12),
								getResources().getDimensionPixelSize(R.dimen.dp12));
						int margins = getResources().getDimensionPixelSize(R.dimen.dp4);
						Params.setMargins(margins, margins, margins, margins);
						mTips[i].setLayoutParams(Params);
						mTips[i].setBackgroundResource(R.drawable.carousel_current_page);
					} else {
						LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
								getResources().getDimensionPixelSize(R.dimen.dp24),
								getResources().getDimensionPixelSize(R.dimen.dp12));
						int margins = getResources().getDimensionPixelSize(R.dimen.dp4);
						Params.setMargins(margins, margins, margins, margins);
						mTips[i].setLayoutParams(Params);
						mTips[i].setBackgroundResource(R.drawable.carousel_select_page);
					}

				} else {
					// Every other dot is reset to the 12dp not-current look, so only one dot
					// stands out at a time.
					LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
							getResources().getDimensionPixelSize(R.dimen.dp12),
							getResources().getDimensionPixelSize(R.dimen.dp12));
					int margins = getResources().getDimensionPixelSize(R.dimen.dp4);
					Params.setMargins(margins, margins, margins, margins);
					mTips[i].setLayoutParams(Params);
					mTips[i].setBackgroundResource(R.drawable.carousel_notto_page);
				}
			}
		}
	}

	/**
	 * 设置对应的指示灯颜色
	 * 
	 * @param position
	 * @param hasFocus
	 */
	public void setImageColor(int position, boolean hasFocus) {
		// Resets one dot to 12dp and sets its background from hasFocus; position must be a valid
		// dot index once mTips exists.
		if (null != mTips) {
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.dp12),
					getResources().getDimensionPixelSize(R.dimen.dp12));
			int margins = getResources().getDimensionPixelSize(R.dimen.dp4);
			Params.setMargins(margins, margins, margins, margins);
			mTips[position].setLayoutParams(Params);
			if (hasFocus)
				mTips[position]
						.setBackgroundResource(R.drawable.carousel_current_page);
			else
				mTips[position]
						.setBackgroundResource(R.drawable.carousel_notto_page);
		}
	}

	/**
	 * 处理按键，在首页各区域之间移动焦点并响应海报点击
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every path returns true, so each key counts as handled even when offline or when no case
		// matches.
		int keyCode = event.getKeyCode();
		if (appContext == null) {
			appContext = (AppContext) getActivity().getApplication();
		}
		// When the network is down, keys move nothing here.
		if (appContext.isNetworkConnected()) {
			// Any key while the carousel has focus pauses auto-scroll and marks the current dot as
			// user-selected; the focus-leaving branches below restart the timer.
			if (mViewPager != null && mViewPager.isFocused()) {
				isAuto = false;
				mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);
				setImageBackground(mViewPagerSelected);
			}
			if (mViewPager != null) {
				// Only key presses act; key releases fall through to the default.
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch (keyCode) {
					// Down moves from the carousel to the first course tile and restarts
					// auto-scroll after SCROLL_TIME.
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (mViewPager.isFocused()) {
							recommendOne.requestFocus();
							setImageColor(mViewPagerSelected, true);
							mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);// 移除消息，让界面能正常被回收，不然第二次进来的时候,消息队列里的东西没有被移除
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE),
									SCROLL_TIME);
						}
						break;
					// Up leaves the carousel, or the fifth course tile, for the home tab in
					// MainActivity_TV when that tab exists.
					case KeyEvent.KEYCODE_DPAD_UP:
						if (mViewPager.isFocused()) {
							if (MainActivity_TV.tabHome != null)
								MainActivity_TV.tabHome.requestFocus();
							setImageColor(mViewPagerSelected, true);
							mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);// 移除消息，让界面能正常被回收，不然第二次进来的时候,消息队列里的东西没有被移除
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE),
									SCROLL_TIME);
						} else if (recommendFive.isFocused()) {
							if (MainActivity_TV.tabHome != null)
								MainActivity_TV.tabHome.requestFocus();
							setImageColor(mViewPagerSelected, true);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// 如果指示灯在首页或者尾页
						if (mViewPagerSelected == 0 && mViewPager.isFocused()) {
							// On the first poster, left leaves the carousel for the history tile
							// instead of paging.
							historyRecords.requestFocus();
							setImageColor(mViewPagerSelected, true);
							mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);// 移除消息，让界面能正常被回收，不然第二次进来的时候,消息队列里的东西没有被移除
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE),
									SCROLL_TIME);
						} else if (mViewPagerSelected == mImgIdArray.length - 1
								&& mViewPager.isFocused()) {
							// On the last poster, left keeps focus in the carousel but resets the
							// dot and restarts the timer.
							setImageColor(mViewPagerSelected, true);
							mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);// 移除消息，让界面能正常被回收，不然第二次进来的时候,消息队列里的东西没有被移除
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE),
									SCROLL_TIME);
						} else if (recommendFour.isFocused()
								|| recommendFive.isFocused()) {
							mViewPager.hasFocus();
						} else if (recommendThree.isFocused()) {
							recommendTwo.hasFocus();

						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (mViewPagerSelected == mImgIdArray.length - 1
								&& mViewPager.isFocused()) {
							// On the last poster, right turns off the outer pager's scrolling and
							// moves focus to the fifth course tile.
							MainActivity_TV.mPager.setScrollble(false);
							recommendFive.requestFocus();
							setImageColor(mViewPagerSelected, true);
							mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);// 移除消息，让界面能正常被回收，不然第二次进来的时候,消息队列里的东西没有被移除
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE),
									SCROLL_TIME);
						} else if (recommendThree.isFocused()
								|| recommendFour.isFocused()
								|| recommendFive.isFocused()) {
							// From the right-hand course tiles, right moves on to Classification's
							// mCertified view when it exists.
							if (Classification.mCertified != null) {
								Classification.mCertified.requestFocus();
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						// Enter or centre opens the selected banner only when the carousel has
						// focus and banners are loaded.
						if (mViewPager.isFocused() && bannersList != null
								&& bannersList.size() > 0) {
							if (appContext.isNetworkConnected()) {
								String type = bannersList.get(mViewPagerSelected).type;
								String id = bannersList.get(mViewPagerSelected).linkurl
										.trim();
								// The banner type picks the screen: course passes the trimmed
								// linkurl as a course id, activity as a web URL with the banner
								// title, special as a special id; any other type opens nothing.
								if (type.equals("course")) {
									Intent intent = new Intent(getActivity(),
											CourseDetailActivity_TV.class);
									intent.putExtra("course_id", id);
									getActivity().startActivity(intent);
								} else if (type.equals("activity")) {
									Intent intent = new Intent(mContext,
											WebViewActivity_TV.class);
									intent.putExtra("url", id);
									intent.putExtra("title",
											bannersList.get(mViewPagerSelected).title);
									getActivity().startActivity(intent);
								} else if (type.equals("special")) {
									Intent intent = new Intent(mContext,
											ThematicActivity.class);
									intent.putExtra("specialid", id);
									getActivity().startActivity(intent);
								}

							} else {
								Toast.makeText(getActivity(),
										getString(R.string.network_not_connected),
										Toast.LENGTH_SHORT).show();
							}
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		}

		return true;
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Offline, every tile shows only the not-connected toast.
		if (appContext.isNetworkConnected()) {
			Intent intent = null;

			// The three shortcut tiles open their screens whether or not any course data has
			// loaded.
			if (v.getId() == R.id.history_records) {
				intent = new Intent(mContext, StudyRecordActivity.class);
				mContext.startActivity(intent);
				return;
			} else if (v.getId() == R.id.custom_programs) {
				intent = new Intent(mContext, CustomProgramsActivity.class);
				mContext.startActivity(intent);
				return;
			} else if (v.getId() == R.id.my_collection) {
				intent = new Intent(mContext, MyCollectionActivity.class);
				mContext.startActivity(intent);
				return;
			} else if (recommandList != null && recommandList.size() >= 5) {
				switch (v.getId()) {
				case R.id.recommend_one:
					intent = new Intent(mContext, CourseDetailActivity_TV.class);
					// Each course tile opens the course at its own index, 0 to 4, in the
					// recommended list.
					intent.putExtra("course_id", recommandList.get(0).id);
					break;
				case R.id.recommend_two:
					intent = new Intent(mContext, CourseDetailActivity_TV.class);
					intent.putExtra("course_id", recommandList.get(1).id);
					break;
				case R.id.recommend_three:
					intent = new Intent(mContext, CourseDetailActivity_TV.class);
					intent.putExtra("course_id", recommandList.get(2).id);
					break;
				case R.id.recommend_four:
					intent = new Intent(mContext, CourseDetailActivity_TV.class);
					intent.putExtra("course_id", recommandList.get(3).id);
					break;
				case R.id.recommend_five:
					intent = new Intent(mContext, CourseDetailActivity_TV.class);
					intent.putExtra("course_id", recommandList.get(4).id);
					break;
				default:
					break;
				}
				// Reached only with at least five courses loaded.
				mContext.startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "没有数据，请检查网络是否连接正常",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(getActivity(), getString(R.string.network_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A Handler made without a Looper binds to the thread constructing the fragment, so these
	 * cases run there while the worker thread only posts codes.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the screen was left has no activity to show it in.
			if (!isAdded()) {
				return;
			}
			// Codes 0 to 2 come from getRecommendCourse; MSG_CHANGE_VIEWPAGE is the self-repeating
			// auto-scroll tick.
			switch (msg.what) {
			case 0:
				// Codes 0 and 1 both mark the load as done; 2 marks it failed and shows the error
				// toast.
				loadFailed = false;
				initindexBannerData();
				break;

			case 1:
				loadFailed = false;
				initRecommendData();
				break;

			case 2:
				loadFailed = true;
				Toast.makeText(getActivity(), "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;

			// Ticks do nothing until getPoint has created the dots.
			case MSG_CHANGE_VIEWPAGE:
				if (mTips != null) {
					isAuto = true;
					// Wraps within the dot count: with four dots, currentItem 3 becomes (3 + 1) %
					// 4 = 0, returning to the first poster.
					currentItem = (currentItem + 1) % mTips.length;
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_CHANGE_VIEWPAGE),
							SCROLL_TIME);
					// The next tick is queued before paging, so the loop continues every
					// SCROLL_TIME until a removeMessages call stops it.
					mViewPager.setCurrentItem(currentItem);
				}
				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentItem, the dots and mViewPagerSelected on the page now showing, whether it
		// changed by key or by tick.
		currentItem = position;
		setImageBackground(position);
		mViewPagerSelected = position;
	}

	/**
	 * 控制ViewPager切换的速度
	 */
	public void changeViewPageScroller(ViewPager mViewPage) {
		try {
			// Replaces ViewPager's private mScroller field through reflection so its scroll
			// animations use FixedSpeedScroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mContext,
					new AccelerateDecelerateInterpolator());
			// If the field lookup or assignment throws, the trace is printed and the pager keeps
			// its default scroller.
			mField.set(mViewPage, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止滚动滚动条
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Stops the auto-scroll loop while hidden; onResume starts it again when banners exist.
		mHandler.removeMessages(MSG_CHANGE_VIEWPAGE);
	}
}
