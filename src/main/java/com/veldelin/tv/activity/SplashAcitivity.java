/*
 * Startup screen that shows a cached promotional image while it is valid, checks for an app
 * update, signs in with saved credentials and then opens the main screen. loadSplashScreen ends in
 * updataSoft, whose pool-thread request posts 108 (compare versions) or 109 (failed), and both
 * lead to autoLogin. autoLogin either schedules initIntent after one second or runs getUserInfo on
 * a pool thread, whose reply becomes a handler message code. initIntent opens MainActivity_TV,
 * three seconds later if an image is shown, and during that wait Enter opens the image's link
 * instead.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.service.GetSplashScreenService;
import com.veldelin.service.LoginExamineService;
import com.veldelin.tv.R;
import com.veldelin.tv.entity.PublicLoginResult;
import com.veldelin.tv.entity.StudyCenterInfo;
import com.veldelin.tv.util.AsHomeUtils;
import com.veldelin.tv.util.MD5;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.UIHelper;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SplashAcitivity extends Activity {

	private AppContext appContext;
	private String username; // 用户名
	private String password; // 密码
	private String accountid;
	private String[] update;

	private String versionName = null;
	private String webVersionName = null;
	private int webVersionCode = 0;
	private boolean hasVersion = false;
	/**
	 * Cached images are read from here as the saved id plus ".jpg".
	 */
	public static String splashScreenImagePath = Environment
			.getExternalStorageDirectory() + "/veldelin/cachePhoto/";// 启动页缓存图片位置
	private Timer timer;
	
	/**
	 * Values of the saved "type" preference; dispatchKeyEvent uses them to pick the screen the
	 * splash image links to.
	 */
	public static int type_splashScreen_special=101;
	public static int type_splashScreen_course=102;
	public static int type_splashScreen_link=103;
	
	private int type;
	private String title;
	private String linkUrl;
	
	/**
	 * Set only when the cached image passed its checksum and is shown; it makes initIntent wait
	 * three seconds.
	 */
	private boolean haveSplashScreen;
	
	private ImageView background;
	private LinearLayout layout_wait_tips;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashxml);
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		
		background=(ImageView)findViewById(R.id.background);
		layout_wait_tips=(LinearLayout)findViewById(R.id.layout_wait_tips);
		
		// One Timer serves every delayed step, so cancelling it in dispatchKeyEvent also drops a
		// pending jump to the main screen.
		timer=new Timer();

		loadSplashScreen();
	}

	public void updataSoft() {
		// Offline, or on a non-200 reply or any exception, it posts 109 so login still goes ahead;
		// only a parsed reply posts 108.
		if (ApiClient.checkNet(this)) {
			ThreadPoolUtil.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					try {
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpParams params = httpclient.getParams();
						HttpPost httpget = new HttpPost(
								"http://stat.vendor.example/client/android/tv/update.xml");
						// 设置超时问题
						HttpConnectionParams.setConnectionTimeout(params, 5000);
						/* 建立HTTP Post联机 */
						HttpResponse response = httpclient.execute(httpget);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// 取得返回的数据
							byte[] xml = EntityUtils.toByteArray(response
									.getEntity());

							InputStream is = new ByteArrayInputStream(xml);// 获得流

							// Written on the worker thread and read in updateData after message
							// 108: index 0 is the version code, index 1 the version name.
							update = XmlUtil.updateXml(is);
							handler.sendEmptyMessage(108);
						} else {
							handler.sendEmptyMessage(109);

						}
					} catch (Exception e) {
						handler.sendEmptyMessage(109);
					}
				}

			});

		} else { // 网络不正常
			handler.sendEmptyMessage(109);
		}
	}

	/**
	 * Built as a field during construction, so it runs on the main thread; UI changes and
	 * navigation after background work pass through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		@SuppressLint("ParserError")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 检查更新失败
			case 109:
				hasVersion = false;
				autoLogin();
				System.out.println("intent---autoLogin6");
				break;
			// 开始检查更新
			case 108:
				updateData();
				break;
			// Reached once the accountid has been saved; uploads the local collection before
			// leaving.
			case 7:
				Intent intent = new Intent();

				intent.putExtra("course_detail_result", "course_detail_result");
				setResult(0, intent);
				AsHomeUtils.uploadLocalCollectionm(appContext);
				initIntent();
				System.out.println("intent---22");
				break;
			case 6: // 网络问题，登陆失败
				UIHelper.ToastMessage(SplashAcitivity.this, "登录失败,请检查网络");
				initIntent();
				System.out.println("intent---21");
				break;
			// On success it saves the username and starts the accountid lookup, but calls
			// initIntent at once without waiting for that lookup.
			case 5: // 登陆结果
				PublicLoginResult obj = (PublicLoginResult) msg.obj;
				if (obj.isSuccess()) {

					appContext.setProperty("true", "true");
					appContext.setLogin(true);
					appContext.setProperty("isLogin", "true");

					getUserInfoAccountid();
					
					SharedPreferences mSharedPreferences = getSharedPreferences("userinfo",
							MODE_PRIVATE);

					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("username", obj.getUsername());
					username=obj.getUsername();
					
					editor.commit();
				}
				initIntent();
				System.out.println("intent---20");
				break;

			case 4:
				UIHelper.ToastMessage(SplashAcitivity.this,
						"此版本的使用暂不支持外训机构/内训!");
				initIntent();
				System.out.println("intent---19");
				break;

			case 3:
				UIHelper.ToastMessage(SplashAcitivity.this,
						"此版本的使用暂不支持外训机构/内训!");
				initIntent();
				System.out.println("intent---18");
				break;

			// Codes 1 to 6 each end in initIntent, so the app moves on even when login fails.
			case 2:
				UIHelper.ToastMessage(SplashAcitivity.this, "登录失败,请检查网络");
				initIntent();
				System.out.println("intent---17");
				break;
			case 1:
				UIHelper.ToastMessage(SplashAcitivity.this, "登录失败,请检查用户名和密码");
				initIntent();
				System.out.println("intent---16");
				break;

			// Code 0 does not navigate; navigation follows the 7 or 6 that getUserInfoAccountid
			// posts.
			case 0: // 登录成功
				appContext.setProperty("true", "true");
				appContext.setLogin(true);
				System.out.println("setLogin(true)");
				appContext.setProperty("isLogin", "true");
				getUserInfoAccountid();
				break;
			// 205 and 206 show and hide the hint layout around the splash wait; dispatchKeyEvent
			// checks its visibility.
			case 205:
				layout_wait_tips.setVisibility(View.VISIBLE);
				break;
			case 206:
				layout_wait_tips.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compares the installed versionCode with the server's: for example, installed 12 and
	 * update[0] "13" set hasVersion and take the name from update[1]. A missing package, short
	 * array or non-numeric code falls into the catch and posts 109, which runs autoLogin with
	 * hasVersion false.
	 */
	private void updateData() {
		// 检测是否有更新
		try {
			// 获取packagemanager的实例
			String pName = "com.veldelin.tv";
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);

			int versionCode = packInfo.versionCode;
			// 当前版本的版本名
			versionName = packInfo.versionName;
			webVersionCode = Integer.parseInt(update[0]);

			if (versionCode < webVersionCode) {
				hasVersion = true;
				webVersionName = update[1];
			} else {
				hasVersion = false;
			}
			autoLogin();

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(109);
		}
	}

	public void startLoginExamineService() {
		Intent i = new Intent(SplashAcitivity.this, LoginExamineService.class);
		startService(i);

	}

	/**
	 * Called from Timer threads as well as the handler. With a splash image it shows the hint via
	 * 205, then after 3000 ms hides it and opens MainActivity_TV; without one it opens it at once.
	 */
	public void initIntent() {
		// 判断是否登录
		if (appContext.isLogin()) {
			// 调动判断登录服务
			startLoginExamineService();
		}
		if (haveSplashScreen) {
			handler.sendEmptyMessage(205);
			TimerTask t = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(206);
					intent(MainActivity_TV.class);
				}
			};
			timer.schedule(t, 3 * 1000);
		
		} else {
			intent(MainActivity_TV.class);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only while the hint layout is visible, that is during the splash wait, does Enter or
		// D-pad centre open the linked target. The target is chosen by type: a course by id, a web
		// page with title, or a special topic.
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER||event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
				if (layout_wait_tips.getVisibility()==View.VISIBLE) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("HasVersion", hasVersion);
					intent.putExtra("versionName", versionName);
					intent.putExtra("WebVersionName", webVersionName);
					intent.putExtra("WebVersionCode", webVersionCode);
					intent.putExtra("isFromSplash", true);// 是从闪屏页跳转的
					if (type==type_splashScreen_course) {
						intent.setClass(SplashAcitivity.this,
								CourseDetailActivity_TV.class);
						intent.putExtra("course_id", linkUrl);
					}else if (type==type_splashScreen_link) {
						intent.setClass(SplashAcitivity.this,
								WebViewActivity_TV.class);
						intent.putExtra("title", title);
						intent.putExtra("url", linkUrl);
					}else if(type==type_splashScreen_special){
						intent.setClass(SplashAcitivity.this,
								ThematicActivity.class);
						intent.putExtra("specialid", linkUrl);
					}
					System.out.println("linkUrl-"+linkUrl);
					startActivity(intent);
					// Cancelling the shared timer stops the scheduled jump to MainActivity_TV
					// after this screen is left.
					timer.cancel();
					finish();
				}
				
			}
			
		}
		
		return super.dispatchKeyEvent(event);
	}

	private void intent(Class<?> cls) {
		// Without a connection it opens WaitNetworkActivity with no version extras; either way
		// this activity finishes.
		if (appContext.isNetworkConnected()) {

			Intent intent = new Intent(SplashAcitivity.this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("HasVersion", hasVersion);
			intent.putExtra("versionName", versionName);
			intent.putExtra("WebVersionName", webVersionName);
			intent.putExtra("WebVersionCode", webVersionCode);
			startActivity(intent);
		} else {
			Intent intent = new Intent(SplashAcitivity.this,
					WaitNetworkActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	public void showWaitTips(){
		layout_wait_tips.setVisibility(View.VISIBLE);
	}

	/**
	 * 用户自动登录
	 */
	public void autoLogin() {
		// 检查网络
		if (!appContext.isNetworkConnected()) {
			// Offline: continue without login after one second.
			TimerTask t = new TimerTask() {

				@Override
				public void run() {
					initIntent();
				}
			};
			timer.schedule(t, 1 * 1000);
		} else {
			// The property keyed "true" is set to "true" on each successful login here; when it
			// reads "false", login is skipped the same way.
			if ("false".equalsIgnoreCase(appContext.getProperty("true"))) {
				TimerTask t = new TimerTask() {

					@Override
					public void run() {
						initIntent();
					}
				};
				timer.schedule(t, 1 * 1000);
				return;
			}
			// Earlier login state is cleared before retrying with the saved credentials.
			appContext.cleanLoginInfo();
			SharedPreferences sp = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			// 初始化登录信息
			username = sp.getString("username", "");
			password = sp.getString("password", "");
			// An empty saved username means no login attempt; otherwise newlines are stripped and
			// the request runs on a pool thread.
			if (!"".equals(username)) {// 避免倒入的用户名为null的情况
				username = username.replace("\n", "");
				ThreadPoolUtil.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						getUserInfo();
					}
				});
			} else {
				TimerTask t = new TimerTask() {

					@Override
					public void run() {
						initIntent();
					}
				};
				timer.schedule(t, 1 * 1000);
			}
		}
	}

	/**
	 * 得到用户的信息
	 */
	public void getUserInfo() {
		// The username is URL-encoded; the password is appended as stored.
		String urlpath = URLs.LoginURL + "login.do?ajax=true&j_username="
				+ URLEncoder.encode(username) + "&j_password=" + password + "&src=android";// 登陆的URL
		String query = AsHomeUtils.userlogin(appContext, urlpath, URLs.REF,
				username, password);
		Message m = new Message();
		// A non-empty reply is parsed as an int and used as the message code, so "1" runs case 1;
		// an empty or null reply falls back to initIntent after one second.
		if (query != "" && query != null) {
			m.what = Integer.parseInt(query);

			handler.sendMessage(m);
		} else {
			TimerTask t = new TimerTask() {

				@Override
				public void run() {
					initIntent();
				}
			};
			timer.schedule(t, 1 * 1000);
		}

	}

	@SuppressLint("ParserError")
	public void getUserInfoAccountid() {
		// On a pool thread, a non-guest user has its accountid saved to "userinfo" and posts 7;
		// null, "guest" or an exception clears login data and posts 6, and both end in initIntent.
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String url = URLs.BASE_URL
						+ "studyCenter.do?action=getStudyCenterTotalCount";
				try {
					StudyCenterInfo userInfo = appContext.getUserInfo(url);
					if(userInfo!=null && !"guest".equals(userInfo.getUsername())){
						accountid = userInfo.getAccountid();
						SharedPreferences sp = getSharedPreferences("userinfo",
								MODE_PRIVATE);

						SharedPreferences.Editor editor = sp.edit();
						editor.putString("accountid", accountid);
						editor.commit();

						Message msg = Message.obtain();
						msg.what = 7;
						handler.sendMessage(msg);
					}else{
						appContext.cleanLoginInfo();
						handler.sendEmptyMessage(6);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(6);
				}
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void loadSplashScreen(){
        // Cases: no start time means download; inside the window the cached file is shown if its
        // MD5 matches, otherwise the record is cleared and downloaded again; past the end it is
        // cleared and downloaded again; before the start the default image is shown. Parse errors
        // also download, and updataSoft always runs last.
        SharedPreferences sp=getSharedPreferences("SplashScreen",Context.MODE_PRIVATE);//获取xml文件中保存的信息
        String startTime=sp.getString("startTime","");
        String endTime=sp.getString("endTime","");
		title=sp.getString("title", "");
		linkUrl=sp.getString("linkUrl", "");
		String photoMd5=sp.getString("photoMd5","");
		type=sp.getInt("type", type_splashScreen_course);
		int id=sp.getInt("id", 0);
		try{
        if (startTime==null||startTime.equals("")) {
			goToDownLoadSplashScreen();
		}else {
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd-hh-mm");
			long startMillionSeconds=simpleDateFormat.parse(startTime).getTime();
			long endMillionSeconds=simpleDateFormat.parse(endTime).getTime();
			long currentTime=System.currentTimeMillis();
			// Both ends are exclusive, so a time equal to the start or end shows the default
			// image.
			if(currentTime>startMillionSeconds&&currentTime<endMillionSeconds){//闪屏页正常显示之类的情况
				String path=splashScreenImagePath+id+".jpg";
				File file=new File(path);
				if(file.exists()){
					MD5 mMD5=new MD5();
					if(mMD5.md5sum(path).equalsIgnoreCase(photoMd5)){//表示图片正常，没有被恶意替换
						background.setImageBitmap(BitmapFactory.decodeFile(path));
						haveSplashScreen=true;
					}else{//md5值不一样
						SharedPreferences.Editor editor=sp.edit();
						// Clearing removes the whole record, so later starts take the
						// no-start-time branch until a new record is saved.
						editor.clear();
						editor.commit();
						goToDownLoadSplashScreen();
					}
				}else{
					SharedPreferences.Editor editor=sp.edit();
					editor.clear();
					editor.commit();
					goToDownLoadSplashScreen();
				}
			}else if(currentTime>endMillionSeconds){//闪屏页过期需要删除的问题
				SharedPreferences.Editor editor=sp.edit();
				editor.clear();
				editor.commit();
				goToDownLoadSplashScreen();
			}else{//启动页时未到的情况
				background.setImageResource(R.drawable.firstpage);
			}
		}
		}catch(Exception e){
			goToDownLoadSplashScreen();
		}
        updataSoft();
	}
	
	/**
	 * Shows the bundled image and starts GetSplashScreenService; haveSplashScreen stays false, so
	 * there is no three-second wait.
	 */
	private void goToDownLoadSplashScreen(){
		background.setImageResource(R.drawable.firstpage);
		Intent intent=new Intent(this, GetSplashScreenService.class);
	    startService(intent);
	}
}
