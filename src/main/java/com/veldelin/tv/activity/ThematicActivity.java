/*
 * Shows the courses of one special as a scrolling gallery over a banner image. onCreate reads the
 * "specialid" extra and calls DownInfoData. DownInfoData shows the progress layout and runs
 * getThematicCourse on a pool thread, which fetches and parses the JSON and posts a result code to
 * mHandler. On the main thread the handler either builds the adapter (1) or shows one of the error
 * layouts (2, 3, -1). specialList is filled on the worker thread and only read by the adapter and
 * the click handler after message 1, and the retry button clears it before reloading so items are
 * not appended twice.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.adapter.ThematicAdapter;
import com.veldelin.tv.entity.Special;
import com.veldelin.tv.entity.SpecialCourseList;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.AdapterView;
import com.veldelin.tv.widget.GalleryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThematicActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private GalleryEx gallery;
	private ImageView specialLayout;
	private ThematicAdapter adapter;

	private LinearLayout progressBar;
	private LinearLayout errorLayout;
	public RelativeLayout btn_tryAgain;
	public TextView errorTips;

	public List<Special> specialList;
	public SpecialCourseList specialCourseList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Intent intent;
	private String specialid;
	private ImageLoaderHelper loaderHelper;
	private AppContext appContext;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grallery_layout);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		// The activity is registered both with AppManager and with the activities collection
		// inherited from BaseActivity.
		activities.add(this);
		initView();
	}

	private void initView() {
		appContext = (AppContext) getApplication();
		specialLayout = (ImageView) findViewById(R.id.special_layout);
		progressBar = (LinearLayout) findViewById(R.id.progress);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		btn_tryAgain = (RelativeLayout) findViewById(R.id.relativeLayout_tryAgain);
		errorTips = (TextView) findViewById(R.id.error_tips);
		gallery = (GalleryEx) findViewById(R.id.mygallery);

		specialCourseList = new SpecialCourseList();
		specialList = new ArrayList<Special>();
		loaderHelper = new ImageLoaderHelper(imageLoader,
				R.drawable.tv_background);

		intent = getIntent();
		// Without the extra this is null, and string concatenation then puts the text "null" into
		// the request URL.
		specialid = intent.getStringExtra("specialid");

		if (specialList.size() > 0) {
			specialList.clear();
		}

		DownInfoData();

	}

	/**
	 * Runs only from mHandler case 1, on the main thread, after specialCourseList and specialList
	 * have been filled by the worker thread.
	 */
	public void initializeAdapter() {
		loaderHelper.displayImage(imageLoader, specialCourseList.photoUrl,
				specialLayout);
		adapter = new ThematicAdapter(this, specialList, imageLoader);
		gallery.setAdapter(adapter);
		gallery.setSpacing(-18);
		gallery.setAnimationDuration(500);
		// Integer arithmetic divides first, then multiplies: a SCREEN_HEIGHT of 1080 gives 1080 /
		// 10 = 108, times 3 = 324, so the offset is -324.
		gallery.setCerterOffset(-(AppContext.SCREEN_HEIGHT / 10 * 3));
		gallery.setUnselectedAlpha(1f);
		gallery.setScaleRatio(1.135f, 1.101f);
		gallery.setGalleryOriginalZoom(true);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		showData();

	}

	/**
	 * Called at the start of every load, so the gallery stays hidden until showData makes it
	 * visible again.
	 */
	public void showProgree(){
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
	}

	/**
	 * Each call installs a fresh click listener on the retry button, replacing the previous one,
	 * and gives the button focus so the remote lands on it.
	 */
	public void showError(String tips) {
		errorLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		btn_tryAgain.requestFocus();
		btn_tryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (specialList.size() > 0) {
					specialList.clear();
				}
				DownInfoData();
			}
		});
		this.errorTips.setText(tips);

	}

	public void showData() {
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		gallery.setVisibility(View.VISIBLE);
		gallery.requestFocus();
	}

	/**
	 * Must run on the main thread because showProgree changes views; only the network work goes to
	 * the pool.
	 */
	public void DownInfoData() {
		showProgree();
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				getThematicCourse();

			}
		});
	}

	/**
	 * Loads the courses of the special and reports the result to mHandler.
	 */
	public void getThematicCourse() {
		String url = URLs.BASE_URL03 + "mobileIndexBanner.do?" + "action="
				+ "getSpecialBySpecialId" + "&specialid=" + specialid;
		System.out.println("Thematic--"+url);
		try {
			// A body that is not a JSON object, or that lacks "courselist" or "list", throws here
			// and ends up as message 3.
			String json = appContext.getSpecialInfo(url);
			JSONObject jsonobject = new JSONObject(json);
			JSONObject object = jsonobject.getJSONObject("courselist");
			JSONArray jsonArray = object.getJSONArray("list");
			// A non-empty list gives message 1, and an empty list gives -1. For example, "list":[]
			// has length 0 and takes the -1 branch.
			if (json != null && !"".equals(json) && jsonArray.length() != 0) {
				specialCourseList = JsonUtil.parseSpecialInfo(json);
				// Items are appended to the shared list on the worker thread; the main thread
				// touches them only after message 1 arrives.
				specialList.addAll(specialCourseList.getSpecialList());
				System.out.println("specialList.size = " + specialList.size());
				mHandler.sendEmptyMessage(1);
			} else if (json != null && !"".equals(json)) {
				if (jsonArray.length() == 0) {
					mHandler.sendEmptyMessage(-1);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether network or JSON, is reported as code 3.
			mHandler.sendEmptyMessage(3);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				initializeAdapter();
				break;
			case 2:
				showError("\u6ca1\u6709\u66f4\u591a\u7684\u6570\u636e\u53ef\u52a0\u8f7d");
				break;
			case 3:
				showError("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
				break;
			case -1: /* empty special: show the message without a retry button */
				errorLayout.setVisibility(View.VISIBLE);
				btn_tryAgain.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				errorTips.setText("\u4e13\u9898\u5f53\u524d\u8fd8\u6ca1\u6709\u4efb\u4f55\u8bfe\u7a0b\uff0c\u656c\u8bf7\u671f\u5f85\uff01");
				break;
			}
		};
	};

	/**
	 * The position indexes specialList, the same list the adapter was built on; the course id is
	 * passed on as a String extra.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, CourseDetailActivity_TV.class);
		intent.putExtra("course_id",
				String.valueOf(specialList.get(position).courseId));
		startActivity(intent);
	}

	/**
	 * The adapter is told which item is selected and then redrawn, so it can render that item
	 * differently.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.SetSelectItem(position);
		adapter.notifyDataSetChanged();
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Clears the image loader's memory cache whenever this screen stops, but only if the loader
	 * was initialised.
	 */
	public void onStop() {
		super.onStop();
		if(imageLoader.isInited()){
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When launched with isFromSplash, the incoming intent and its extras are reused and
			// redirected to MainActivity_TV before this activity finishes.
			if(intent.getBooleanExtra("isFromSplash", false)){
				intent.setClass(this, MainActivity_TV.class);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
