/*
 * Shows a TV logout screen that shows the signed-in user's name and photo and four
 * recommended-course tiles, and logs the user out after confirmation. onCreate builds the views
 * and starts DownInfoData, which fetches recommendations on a pool thread. The pool thread reports
 * through mHandler, so initRecommendData fills the tiles on the UI thread. recommandList is shared
 * between the fetch thread, the handler and the click listeners, and stays null until a fetch
 * succeeds. Confirming the dialog clears the stored credentials, then getlogout calls the server
 * on a pool thread and finishes the activity.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.entity.Course;
import com.veldelin.tv.entity.IndexBannerList;
import com.veldelin.tv.fragment.MyFragment;
import com.veldelin.tv.util.DialogHelper;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as the focus listener for all five frames and resolves each view id to its
 * frameLayouts index.
 */
public class Logout extends BaseActivity implements View.OnFocusChangeListener{
	private String mUsername;
	private String mPhotoUrl;

	/**
	 * imgesID and titleID are parallel: the image and title at the same index form one tile, and
	 * tile k shows recommendation k+5.
	 */
	private int[] imgesID = { R.id.pic, R.id.pic1, R.id.pic2, R.id.pic3 };
	private LinkedList<ImageView> classimage = new LinkedList<ImageView>();
	private int[] titleID = { R.id.name, R.id.name1, R.id.name2, R.id.name3 };
	private LinkedList<TextView> classtitle = new LinkedList<TextView>();
	private ImageView imageView;
	public Context mContext;
	
	/**
	 * The order matters. Index 0 must be the logout button, because onCreate focuses
	 * frameLayouts.get(0). Positions 1 to 4 must match the indices that onFocusChange assigns to
	 * R1 to R4.
	 */
	private int[] layoutsID = {R.id.outlayout,R.id.R1,R.id.R2,R.id.R3,R.id.R4};//聚焦的布局
	/**
	 * Filled in layoutsID order, so an index here matches the same index in layoutsID.
	 */
	public LinkedList<FrameLayout> frameLayouts = new LinkedList<FrameLayout>();
	private TextView nameView;
	private Intent intent;

	private ImageLoaderHelper loaderHelper;

	private AppContext appContext;
	private IndexBannerList parseRecommendCourse;
	/**
	 * Written on a pool thread and read on the UI thread by initRecommendData and the click
	 * listeners.
	 */
	private List<Course> recommandList;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		mContext = this;
		appContext = (AppContext)this.getApplication();
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		imageView = (ImageView) findViewById(R.id.imageView1);
		nameView = (TextView) findViewById(R.id.userName);

		loaderHelper = new ImageLoaderHelper(imageLoader, R.drawable.no_head);
		animEffect = new ScaleAnimEffect();// 聚焦动画

		// Assumes imgesID and titleID have the same length, four, since both arrays are read with
		// the same index.
		for (int i = 0; i < imgesID.length; i++) {
			classimage.add((ImageView) findViewById(imgesID[i]));
			classtitle.add((TextView) findViewById(titleID[i]));
		}
		for(int k = 0; k < layoutsID.length ; k++){
			frameLayouts.add((FrameLayout) findViewById(layoutsID[k]));
			// Each listener captures its own layout id, which decides the action on click.
			setClickListener((FrameLayout) findViewById(layoutsID[k]),layoutsID[k]);
		}
		for (int j = 0; j < frameLayouts.size(); j++) {
			frameLayouts.get(j).setOnFocusChangeListener(this);
		}
		
		
		
		intent = getIntent();
		mUsername = intent.getStringExtra("username");
		mPhotoUrl = intent.getStringExtra("photourl");

		// Both extras are needed; if either is missing, the name is blank and the default head
		// image is shown.
		if (mUsername != null && mPhotoUrl != null) {
			nameView.setText(mUsername);
			loaderHelper.displayImage(imageLoader, mPhotoUrl, imageView);
		} else {
			nameView.setText("");
			imageView.setBackgroundResource(R.drawable.no_head);
		}
		
		// requestFocus does nothing on a view that is not focusable, so focusability is set first.
		frameLayouts.get(0).setFocusable(true);
		frameLayouts.get(0).requestFocus();// 让退出登录的按钮默认聚焦

		// Started only after the tile views are looked up, because the handler writes into them.
		DownInfoData();
	}
	/** 聚焦动画 */
	public ScaleAnimEffect animEffect;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// i is the view's position in frameLayouts. An id not listed below leaves i at 0, which
		// animates the logout button.
		int i = 0;
		switch (v.getId()) {
		case R.id.outlayout:
			
			i = 0;
			break;
		case R.id.R1:
			
			i = 1;
			break;
		case R.id.R2:
			
			i = 2;
			break;
		case R.id.R3:
			
			i = 3;
			break;
		case R.id.R4:
			
			i = 4;
			break;

		default:
			break;
		}
		// Gaining focus scales the frame up to 1.15 and losing focus scales it back to 1.0, so the
		// two always mirror each other.
		if (hasFocus) {
			showOnFocusAnimation(i);
		} else {
			showLoseFocusAinimation(i);
		}
	}
	/**
	 * 聚焦动画
	 */
	private void showOnFocusAnimation(int i) {
		// Moves the frame above its siblings so the enlarged tile is not drawn under its
		// neighbours.
		frameLayouts.get(i).bringToFront();
		float fromScale = 1.0f;
		float toScale = 1.15f;
			animEffect.setAttributs( 1.0f, 1.15f,fromScale, toScale, 200);
			Animation mAnimation = animEffect.createAnimation();
			frameLayouts.get(i).startAnimation(mAnimation);
		
	}
	/**
	 * 失去焦点动画
	 */
	private void showLoseFocusAinimation(int i) {
		float fromScale = 1.15f;
		float toScale = 1.0f;
		animEffect.setAttributs( 1.15f, 1.0f,fromScale, toScale, 200);
		Animation mAnimation = animEffect.createAnimation();
		frameLayouts.get(i).startAnimation(mAnimation);
	}
	
	public void DownInfoData() {
		// Keeps the network request off the UI thread; the result comes back only as a message to
		// mHandler.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getRecommendCourse();

			}
		});
	}

	private void getRecommendCourse() {
		String url = URLs.BASE_URL03 + "mobileIndexBanner.do?action=list&bannerType=tvHome";
		System.out.println("type--" + url);
		try {
			// A failed request, or a null result that makes getRecommandList throw, ends in the
			// catch and sends message 2.
			parseRecommendCourse = appContext.getRecommendCourse(url);
			recommandList = parseRecommendCourse.getRecommandList();

			// An empty or null list also sends message 2, so it shows the same network toast as an
			// exception.
			if (recommandList != null && recommandList.size() > 0) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				initRecommendData();
				break;
			case 2:
				Toast.makeText(Logout.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void initRecommendData() {
		// Only items 5 to 8 are shown. With 8 items, for example, the check fails and the tiles
		// keep their layout defaults.
		if (recommandList.size() >= 9) {
			classtitle.get(0).setText(recommandList.get(5).title);
			loaderHelper.displayImage(imageLoader, recommandList.get(5).largeCoursePhoto,
					classimage.get(0));
			classtitle.get(1).setText(recommandList.get(6).title);
			loaderHelper.displayImage(imageLoader, recommandList.get(6).largeCoursePhoto,
					classimage.get(1));
			classtitle.get(2).setText(recommandList.get(7).title);
			loaderHelper.displayImage(imageLoader, recommandList.get(7).largeCoursePhoto,
					classimage.get(2));
			classtitle.get(3).setText(recommandList.get(8).title);
			loaderHelper.displayImage(imageLoader, recommandList.get(8).largeCoursePhoto,
					classimage.get(3));
		}
	}
	
	private void setClickListener(FrameLayout mFrameLayout,final int id) {
		mFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 推荐课程尚未加载成功时不响应课程点击
				if (id != R.id.outlayout && (recommandList == null || recommandList.size() < 9)) {
					return;
				}
				// R1 to R4 open items 5 to 8, the same items initRecommendData puts in those
				// tiles, so a click opens the course it shows.
				switch (id) {
				case R.id.outlayout:
					showLogOutDialog();//退出登录提示框
					break;
				case R.id.R1:
					// Connectivity is checked on each click, so a tile still does nothing but
					// toast while offline.
					if(appContext.isNetworkConnected()){
					Intent intent = new Intent(mContext, CourseDetailActivity_TV.class);
					intent.putExtra("course_id", recommandList.get(5).id);
					mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext,getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.R2:
					if(appContext.isNetworkConnected()){
					Intent intent1 = new Intent(mContext, CourseDetailActivity_TV.class);
					intent1.putExtra("course_id", recommandList.get(6).id);
					mContext.startActivity(intent1);
					}else{
						Toast.makeText(mContext,getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.R3:
					if(appContext.isNetworkConnected()){
					Intent intent2 = new Intent(mContext, CourseDetailActivity_TV.class);
					intent2.putExtra("course_id", recommandList.get(7).id);
					mContext.startActivity(intent2);
					}else{
						Toast.makeText(mContext,getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.R4:
					if(appContext.isNetworkConnected()){
					Intent intent3 = new Intent(mContext, CourseDetailActivity_TV.class);
					intent3.putExtra("course_id", recommandList.get(8).id);
					mContext.startActivity(intent3);
					}else{
						Toast.makeText(mContext,getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void showLogOutDialog() {
		final MyCustomDialog myCustomDialog = new MyCustomDialog(this,R.style.dialog_user);// 创建dialog，
		Window w = myCustomDialog.getWindow();		
		w.setBackgroundDrawableResource(R.color.transparent);        //把dialog的内容部分背景设置成透明
		WindowManager.LayoutParams lp = w.getAttributes();  //得到window，对背景部分设置透明度
		lp.alpha =1.0f;
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		myCustomDialog.setcancelRequestFocus();
		myCustomDialog.setTips("您确定要退出登录吗？");
		myCustomDialog.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myCustomDialog.dismiss();
			}
		});
		myCustomDialog.setOnOklListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myCustomDialog.dismiss();
				// Offline, nothing is cleared and the user stays logged in; only the toast
				// appears.
				if(appContext.isNetworkConnected()){
					// 清空用户信息
					SharedPreferences sp = mContext.getSharedPreferences(
							"userinfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The keys are overwritten with empty strings, not removed; commit writes
					// synchronously before the server call starts.
					editor.putString("username", "");
					editor.putString("accountid", "");
					editor.commit();
					//移除登录个人中token信息
					SharedPreferences tokenSp = mContext.getSharedPreferences("public_token", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = tokenSp.edit();
					edit.putString("who_token", "");
					edit.commit();
					// This message stays up until onDestroy dismisses it, after getlogout finishes
					// the activity.
					DialogHelper.setSearchMsg(mContext, "正在退出，请稍等...");
					try {
						appContext.setProperty("true", "false");
						appContext.setLogin(false);
						// An AppException here is only printed, and logout continues with the
						// fragment reset and the server call.
						appContext.setCurrentUser(null);// 清除当前用户对象
					} catch (AppException e) {
						e.printStackTrace();
					}
					MyFragment.userInfo = null;// 清空我的fragment中个人信息
					// Runs after all local state is cleared, so the user is logged out locally
					// even if the server request fails.
					getlogout();
				}else{
					Toast.makeText(mContext,getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		myCustomDialog.show();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 按返回键时回到主界面的第4页
		// Opens the main screen on page index 3 when the key goes down, then still passes the
		// event to super so the normal back handling runs.
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && (event.getAction() == KeyEvent.ACTION_DOWN) ){
			Intent intent =new Intent(mContext,MainActivity_TV.class);
			intent.putExtra("CurrentItem", 3);
			mContext.startActivity(intent);
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void getlogout() {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url = URLs.LoginURL
						+ "mobilelogout.do?src=android";
				try {

					String msg = appContext.logout(url);
					// A null or empty response skips parsing, and then cleanLoginInfo is not
					// called at all.
					if(msg != null && !"".equals(msg)){
						JSONObject json =  new JSONObject(msg);
						// getString throws a JSONException when "success" is missing, which the
						// catch below absorbs before cleanLoginInfo runs.
						String success = json.getString("success");
						appContext.cleanLoginInfo();
						if(success.equals("true")){
							appContext.setCurrentUser(null);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success, failure or exception alike, so the screen always closes
				// once the request ends; it is called from the pool thread.
				finish();
			}
		});
	}

	@Override
	protected void onStop() {
		// isInited guards the call, because clearMemoryCache is only used once the loader has been
		// configured.
		if (imageLoader.isInited()) {
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the "please wait" message shown during logout, which would otherwise outlive
		// this activity.
		DialogHelper.dismissSearchToast();
		super.onDestroy();
	}
}
