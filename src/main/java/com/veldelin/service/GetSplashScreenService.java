/*
 * Fetches the current TV splash banner once, when the service is created, and caches it for the
 * splash screen. onCreate makes sure the image directory exists. A pool thread then requests the
 * banner list and takes the first entry. If its end day has not passed, the thread records the
 * entry's fields in the "SplashScreen" preferences, downloads the image through getImageURI and
 * stores the checksum of the saved file. The service stops itself once that thread finishes,
 * whether the work succeeded or threw.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.tv.activity.SplashAcitivity;
import com.veldelin.tv.util.MD5;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSplashScreenService extends Service {

	private AppContext appContext;
	private String photoUrl;
	private  String getSplashScreenUrl;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = (AppContext) getApplication();
		final MD5 mMD5 = new MD5();

		// The directory is created here, before the worker starts, so that getImageURI can open a
		// file inside it.
		File file = new File(SplashAcitivity.splashScreenImagePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		
		// Asks for up to ten tvLoad banners starting at offset 0; only the first entry returned is
		// used below.
		getSplashScreenUrl=new StringBuilder(URLs.BASE_URL03).append("mobileIndexBanner.do?action=list&bannerType=tvLoad&start=0&limit=10").toString();			

		// The HTTP calls run on the shared pool thread, not the main thread, and onCreate returns
		// at once.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String result= ApiClient.http_get(appContext, getSplashScreenUrl);
					JSONObject resultJsonObject=new JSONObject(result);					
					JSONObject resultJObject=resultJsonObject.getJSONObject("result");
					JSONArray resultList=resultJObject.getJSONArray("list");
					// An empty list leaves the stored preferences untouched.
					if (resultList.length()>0) {
						JSONObject resultOjbect=(JSONObject) resultList.opt(0);
						//判断落地图是否过期,过期不保存
						long endMillionSeconds=new SimpleDateFormat("yyyy-MM-dd-hh-mm").parse(new StringBuilder(resultOjbect.optString("endTime")).append("-24-00").toString()).getTime();
						// endTime must look like yyyy-MM-dd, because the appended "-24-00" fills
						// the hh-mm fields of the pattern; any other shape makes parse throw and
						// nothing is saved. Under lenient parsing, hour 24 carries into the
						// following day, so the banner counts as current through its whole end
						// day.
						if (endMillionSeconds > System.currentTimeMillis()) {
							SharedPreferences mSharedPreferences=GetSplashScreenService.this.getSharedPreferences("SplashScreen", MODE_PRIVATE);
							SharedPreferences.Editor editor= mSharedPreferences.edit();
							
							editor.putString("startTime", new StringBuilder(resultOjbect.optString("startTime")).append("-00-00").toString());
							editor.putString("photoUrl", resultOjbect.optString("photoUrl"));
							editor.putString("endTime", new StringBuilder(resultOjbect.optString("endTime")).append("-24-00").toString());
							editor.putString("title", resultOjbect.optString("title"));
							editor.putString("photoMd5", resultOjbect.optString("photomd5"));
							// getInt throws when id is absent; the catch then skips commit, so
							// none of these edits are saved.
							editor.putInt("id", resultOjbect.getInt("id"));
							// Only the three known type strings set "type"; any other value leaves
							// whatever "type" was stored before.
							if (resultOjbect.optString("type").equals("activity")) {
								editor.putInt("type", SplashAcitivity.type_splashScreen_link);
							}else if (resultOjbect.optString("type").equals("course")){
								editor.putInt("type", SplashAcitivity.type_splashScreen_course);
							}else if (resultOjbect.optString("type").equals("special")) {
								editor.putInt("type", SplashAcitivity.type_splashScreen_special);
							}
							editor.putString("linkUrl", resultOjbect.optString("linkurl"));
							// The image is written as <id>.jpg in the splash directory. A failed
							// download is caught inside getImageURI, so the preferences below are
							// still committed.
							getImageURI(SplashAcitivity.splashScreenImagePath,
									resultOjbect.optString("photoUrl"),
									new StringBuilder(String.valueOf(resultOjbect.getInt("id")))
											.append(".jpg")
											.toString());
							
							/*
							 * 本地图片*/
							editor.putString(
									"photoMd5",
									mMD5.md5sum(new StringBuilder(
											SplashAcitivity.splashScreenImagePath)
											.append(resultOjbect.getInt("id"))
											.append(".jpg")
											.toString()));
							// The second photoMd5 put replaces the server's value from earlier, so
							// the committed checksum is the one computed from the local file.
							editor.commit();
						}
					}
				} catch (Exception e) {
					// Any failure (network, JSON or date parse) is only logged, and control falls
					// through to stopService.
					e.printStackTrace();
				}
				// 执行完成后停止服务
				GetSplashScreenService.this.stopService(new Intent(
						GetSplashScreenService.this, GetSplashScreenService.class));
			}
		});
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * 获取图片存到本地SD卡
	 * 
	 * @param path
	 * @param url
	 * @param fileName
	 */
	public void getImageURI(String path, String url, String fileName) {
		try {
			// Uses a 6-second connect timeout and no read timeout.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6 * 1000);
			// Only an HTTP 200 writes the file; any other status throws, the catch below logs it,
			// and no file is written.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				// 获取返回的数据
				InputStream inSream = conn.getInputStream();
				// 获取文件
				FileOutputStream outStream = new FileOutputStream(new File(
						path+"/"+fileName));
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies 1 KB at a time until read returns -1 at end of stream; an existing file
				// of the same name is overwritten.
				while ((len = inSream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				inSream.close();
			}else {
				throw new RuntimeException("请求url失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
