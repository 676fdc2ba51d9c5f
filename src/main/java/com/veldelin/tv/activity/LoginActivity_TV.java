/*
 * Runs the TV login screen. A button click checks the fields, then a pool thread sends the
 * username and the MD5 password and posts the parsed result to the UI handler. On success the
 * handler saves the credentials and starts a second background request that fetches the account
 * id. When that succeeds, message 4 calls submitAccredit, which sends locally stored authorisation
 * rows to the server and writes the returned remaining counts back through dao. The "isOut" extra
 * shows a dialog that resets the login state, and onDestroy starts LoginExamineService if the user
 * is logged in.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.AppManager;
import com.veldelin.service.LoginExamineService;
import com.veldelin.tv.R;
import com.veldelin.tv.download.Dao;
import com.veldelin.tv.entity.LoginResult;
import com.veldelin.tv.entity.ReturnCourseShouquan;
import com.veldelin.tv.fragment.MyFragment;
import com.veldelin.tv.util.DialogHelper;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.MD5Util;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity_TV extends Activity {

	private Intent intent;
	private EditText et_username, et_password;
	private Button bt_login;
	private Dao dao;
	private AppContext appContext;
	protected String accountid;
	private String content;
	/**
	 * Read from the "isOut" intent extra and false when the extra is absent.
	 */
	private boolean isOut;// 是否提示重新登录
	/**
	 * Static and created lazily, so one toast is reused and a new tip replaces the text being
	 * shown.
	 */
	private static Toast mToast;
	/**
	 * Set on the UI thread in getUserInfo and cleared on the worker thread; clicks are ignored
	 * while it is true.
	 */
	private boolean isLoginning;// 是否正在登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_tv);
		
		AppManager.getAppManager().addActivity(this);
		
		iniUI();
		// The click listener reads appContext only when clicked, by which point initData has
		// assigned it.
		initData();

		// The dialog has only an OK button. Pressing it clears the current user and sets the
		// "true" property, which is the login flag the success path sets, back to "false".
		if (isOut) {
			final MyCustomDialog myCustomDialog = new MyCustomDialog(this,
					R.style.dialog_user);
			Window window = myCustomDialog.getWindow();
			window.setBackgroundDrawableResource(R.color.transparent);
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 1.0f;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			myCustomDialog.setTips("您的帐号已在异地登录或用户信息更改,请重新登录!");
			myCustomDialog.setOkText("确定");
			myCustomDialog.setCancelGone();
			myCustomDialog
					.setOnOklListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							try {
								appContext.setCurrentUser(null);
								appContext.setProperty("true", "false");// 重置登录状态
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							myCustomDialog.dismiss();
						}
					});
			myCustomDialog.show();
		}
	}

	private void iniUI() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked first, so an offline click shows a toast even when no
				// login is running.
				if (appContext.isNetworkConnected()) {
					// 执行登录操作
					if (!isLoginning) {
						 login();
					}
				} else {
					Toast.makeText(LoginActivity_TV.this,
							getString(R.string.network_not_connected),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void initData() {
		intent = getIntent();
		isOut = intent.getBooleanExtra("isOut", false);
		dao = new Dao(this);
		appContext = (AppContext) getApplication();
	}

	private void login() {

		// Checks the raw, untrimmed text. The username is tested first, so when both fields are
		// empty only the username tip appears.
		if ("".equals(et_username.getText().toString())) {
			showToastTips("用户名不能为空");
		} else if ("".equals(et_password.getText().toString())) {
			showToastTips("密码不能为空");
		} else {
			getUserInfo();
		}
	}

	public void getUserInfo() {

		// Raised before the work is queued, so clicks during the request do nothing.
		isLoginning = true;
		// 配置提示的文字
		DialogHelper.setSearchMsg(this, "正在登录...");

		// 获取用户信息
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				String password = et_password.getText().toString().trim();
				String md5password = MD5Util.getMD5(password);
				// The server receives the trimmed, URL-encoded username and the MD5 hash of the
				// trimmed password.
				String urlpath = URLs.LoginURL + "login.do?ajax=true&j_username="
						+ URLEncoder.encode(et_username.getText().toString().trim())
						+ "&j_password=" + md5password+"&src=android";

				// userlogin returns null on an AppException or a JSONException, and that null is
				// reported below as message -1, a network error.
				LoginResult query = userlogin(urlpath, URLs.REF);

				if (null != query) {
					Message msg = new Message();
					msg.obj = query;
					// Cleared before the message is sent, so the flag is already down when the
					// handler runs.
					isLoginning = false;
					msg.what = 1;
					handler.sendMessage(msg);

				} else {
					Message m = new Message();
					isLoginning = false;
					m.what = -1;
					handler.sendMessage(m);

				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case -1: {
				DialogHelper.dismissSearchToast();
				showToastTips("网络连接异常");
				break;
			}
			case 1: {
				LoginResult result = (LoginResult) msg.obj;
				
				// On success the progress dialog stays open; case 3 or case 4 dismisses it later.
				if (result.isSuccess()) {
					// 将登录状态设置为true
					appContext.setProperty("true", "true");
					appContext.setLogin(true);// 设置登录
					appContext.setProperty("isLogin", "true");
					//保存用户名和密码
					SharedPreferences from=LoginActivity_TV.this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					Editor edit=from.edit();
					// Newlines are removed from the stored username, and only the MD5 hash of the
					// password is stored.
					edit.putString("username", et_username.getText().toString().replace("\n", ""));
					String password = et_password.getText().toString();
					String md5password = MD5Util.getMD5(password);
					edit.putString("password", md5password);
					edit.commit();
					
					SharedPreferences public_token=LoginActivity_TV.this.getSharedPreferences("public_token", Context.MODE_PRIVATE);
					Editor edit1=public_token.edit();
					// Every successful login resets who_token to an empty string.
					edit1.putString("who_token", "");
					edit1.commit();
					
					
					//去服务器请求accountid
					getUserInfoAccountid();
					
				} else {
					// Status 107 shows the server's alert text. A message of a single space means
					// wrong credentials, a null or empty message means the user does not exist,
					// and any other message is shown as it is.
					if (result.getsS() == 107) {
						showToastTips(result.getAlertMessage());
					} else if (result.getMessage().equals(" ")) {
						showToastTips("用户名或密码错误");
					} else if (result.getMessage() == null
							|| result.getMessage().equals("")) {
						showToastTips("用户名不存在");
					} else {
						showToastTips(result.getMessage());
					}
					DialogHelper.dismissSearchToast();
				}

				break;
			}
			case 3:
				DialogHelper.dismissSearchToast();
				showToastTips("登录失败");
				break;

			case 4:
				
				// submitAccredit queues its network work on the pool, and that work goes on after
				// finish closes this activity.
				submitAccredit();
				DialogHelper.dismissSearchToast();
				setResult(RESULT_OK);
				finish();
				
				break;

			case 5:
				DialogHelper.dismissSearchToast();
				setResult(RESULT_OK);
				finish();
				
				break;
				
			default:
				break;
			}
		}
	};

	public LoginResult userlogin(String path, String ref) {

		try {
			// appContext.login returns the response body, and JsonUtil turns it into a
			// LoginResult.
			content = appContext.login(path);

			System.out.println("loginresult---" + content);
			LoginResult result;
			
			result = JsonUtil.parserLoginResult(content);
			if (result.isSuccess()) {
				// 保存用户名和密码
				appContext.setProperty("username", et_username.getText().toString()
						.trim());
				appContext.setProperty("password", MD5Util.getMD5(et_password.getText().toString()
						.trim()));
				
			}
			return result;
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressLint("ParserError")
	public void getUserInfoAccountid() {

		// 获取用户信息
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				String userinfoPath = URLs.BASE_URL
						+ "studyCenter.do?action=getStudyCenterTotalCount";

				try {
					// MyFragment.userInfo is a static field shared with the fragment. It is set
					// here and reset to null on failure.
					MyFragment.userInfo = appContext.getUserInfo(userinfoPath);

					// A null result or the "guest" user counts as a failure: the login info is
					// cleaned and message 3 is sent.
					if (MyFragment.userInfo != null
							&& !"guest".equals(MyFragment.userInfo.getUsername())) {
						
						
						
						// Kept in the field for submitAccredit, which runs after message 4, and
						// also saved to the "userinfo" preferences.
						accountid = MyFragment.userInfo.getAccountid();
						// 将accountid保存
						SharedPreferences from = getSharedPreferences("userinfo",
								Context.MODE_PRIVATE);
						Editor edit = from.edit();
						edit.putString("accountid", accountid);
						// 提交更改
						edit.commit();

						Message msg = Message.obtain();
						msg.what = 4;
						handler.sendMessage(msg);
					} else {
						appContext.cleanLoginInfo();
						MyFragment.userInfo = null;
						handler.sendEmptyMessage(3);

					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}

			}
		});

	}

	/**
	 * Builds one JSON object per cursor row, with timesToDeduct always 0. For example, a row with
	 * type=sc, snapid=S1 and courseid=C1 gives
	 * {"isSnapshot":true,"courseSnapshotId":"S1","courseContentId":"C1","timesToDeduct":0}. Any
	 * other type puts snapid under courseId instead. An empty cursor gives "[]".
	 */
	public String buildJson(Cursor cursor) throws JSONException {

		JSONArray json = new JSONArray();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			JSONObject jsonObj = new JSONObject();

			if (cursor.getString(cursor.getColumnIndex("type")).equals("sc")) {
				jsonObj.put("isSnapshot", true);
				jsonObj.put("courseSnapshotId",
						cursor.getString(cursor.getColumnIndex("snapid")));
				jsonObj.put("courseContentId",
						cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			} else {
				jsonObj.put("isSnapshot", false);
				jsonObj.put("courseId",
						cursor.getString(cursor.getColumnIndex("snapid")));
				jsonObj.put("courseContentId",
						cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			}
			json.put(jsonObj);
			cursor.moveToNext();

		}

		return json.toString();

	}

	public String sendjson(String json, String cookie) {

		// The JSON goes straight into the query string, and the cookie is sent as a header with a
		// 20-second read timeout.
		String path = URLs.BASE_URL
				+ "course.do?action=batchDeductCourseAuthority&authoritiesToDeduct="
				+ json;
		URL url;
		String stringBuffer = "";

		try {

			url = new URL(path);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(20 * 1000);
			con.setRequestProperty("Cookie", cookie);
			con.setRequestProperty("User-Agent", "ableskyapp");
			InputStreamReader inStream = new InputStreamReader(
					con.getInputStream(), "UTF-8");
			BufferedReader buffer = new BufferedReader(inStream);
			String line = "";
			while ((line = buffer.readLine()) != null) {
				// Lines are joined without separators. On any exception the method returns
				// whatever was read so far, or "" if nothing was read.
				stringBuffer += line;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return stringBuffer;
	}

	private void submitAccredit() {

		String username = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("username", "");

		// The username comes from the preferences saved in case 1, and accountid comes from the
		// field set by the account lookup.
		Cursor cursor = dao.searchshouquanleft(username, accountid);

		try {
			// The JSON is built on the UI thread before the task is queued, so closing the cursor
			// in finally does not affect the task.
			final String json = buildJson(cursor);
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String returningo = sendjson(json,
							appContext.getProperty("cookie"));
					JSONObject jsonobj = null;
					JSONArray jsonArray = null;
					try {
						// Expects
						// {"deductOperList":{"list":[{"courseContentId":...,"timesLeft":...}]}}.
						// An empty or differently shaped response throws a JSONException, which is
						// caught, and no local row is updated.
						jsonobj = new JSONObject(returningo);
						jsonArray = jsonobj.getJSONObject("deductOperList")
								.getJSONArray("list");

						List<ReturnCourseShouquan> list = new ArrayList<ReturnCourseShouquan>();
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = (JSONObject) jsonArray
									.opt(i);
							ReturnCourseShouquan returnCourse = new ReturnCourseShouquan();

							returnCourse.courseContentId = jsonObject
									.getString("courseContentId");
							returnCourse.timesLeft = jsonObject
									.getInt("timesLeft");
							list.add(returnCourse);

						}
						// Each returned timesLeft is written to the local row that matches its
						// courseContentId.
						for (int i = 0; i < list.size(); i++) {

							dao.updateshouquanbycourseid(list.get(i).timesLeft,
									list.get(i).courseContentId);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

	}

	/**
	 * Null tips are ignored. The toast is built with the application context.
	 */
	private void showToastTips(String tips) {
		if (tips != null) {
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
			}
			mToast.setText(tips);
			mToast.show();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The service starts only if appContext reports a login at the time the activity is
		// destroyed.
		if (appContext.isLogin()) {
			// 开启服务
			Intent i = new Intent(this, LoginExamineService.class);
			this.startService(i);
		}
	}
}
