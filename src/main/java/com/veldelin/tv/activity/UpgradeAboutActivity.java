/*
 * Shows the installed version and lets the user check for, download and install an update. The
 * text on the single button acts as its state: a click checks, starts UpdateService, or opens the
 * installer depending on that text, and the handler cases rewrite it. updataSoft fetches an XML
 * description on a pool thread and XmlUtil parses it into update, which holds the version code at
 * 0, the name at 1 and the notes at 2. isInitial decides whether the result is compared with the
 * installed version (108) or with a package already on external storage (0). Download progress
 * arrives through updateProgress as message 201, and the receiver registered in initView is
 * unregistered in onDestroy.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppManager;
import com.veldelin.service.UpdateReceiver;
import com.veldelin.service.UpdateService;
import com.veldelin.tv.R;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UpgradeAboutActivity extends BaseActivity implements
		UpdateReceiver.UpdateListener {
	
	private Context mContext;
	private TextView versionNumber;
	private TextView updateContent;
	private RelativeLayout aboutContent;
	private LinearLayout upgradeBtn;
	private Button btnUpgrade;
	private PackageInfo pinfo = null;
	private String[] update;
	private String pName = "com.veldelin.tv";
	private UpdateReceiver updateReceiver;
	private File updateDir = null;
	private File updateFile = null;
	private static Toast mToast;
	private boolean isInitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_upgrade_about);
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		initView();
	}

	private void initView() {
		try {
			// If the package cannot be found, pinfo stays null.
			pinfo = getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		upgradeBtn = (LinearLayout)findViewById(R.id.upgrade_layout);
		aboutContent = (RelativeLayout)findViewById(R.id.about_content);
		versionNumber  = (TextView)findViewById(R.id.version_number);
		updateContent  = (TextView)findViewById(R.id.update_content);
		btnUpgrade = (Button)findViewById(R.id.btn_upgrade);
		
		versionNumber.setText("\u5f53\u524d\u7248\u672c"+"    V "+pinfo.versionName);
		
		updateReceiver = new UpdateReceiver();
		// The receiver is registered for the update broadcast action, and onDestroy unregisters
		// it.
		registerReceiver(updateReceiver,new IntentFilter("com.veldelin.tv.update.receiver"));
		
		updateDir = new File(Environment.getExternalStorageDirectory(),"veldelin/download/");
		// The fixed location where a downloaded package is expected.
		updateFile = new File(updateDir.getPath(), "VeldeLinClient.apk");
		
		// an already downloaded package is checked against the server version first
		if(updateFile.exists()){
			// With isInitial false, the fetch result goes to handler case 0 and is compared with
			// the stored package.
			isInitial = false;
			updataSoft();
		}else{
			aboutLayout();
		}
		upgradeListener();
	}
	
	public void upgradeListener(){
		upgradeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen by comparing the label with literals that the handler and
				// the layout methods also set, so changing one of these literals means changing
				// all of them.
				if (btnUpgrade.getText().equals("\u68c0\u67e5\u66f4\u65b0")) {
					if(updateFile.exists()){
						// A result of 0 means the file is not a readable package, so it is deleted
						// before a fresh check.
						if(apkInfo(updateFile.getAbsolutePath(), mContext)==0){
							updateFile.delete();
						}
					}
					btnUpgrade.setText("\u6b63\u5728\u68c0\u67e5...");
					// With isInitial true, the result goes to case 108 and is compared with the
					// installed version.
					isInitial = true;
					updataSoft();
				} else if (btnUpgrade.getText().equals("\u4e0b\u8f7d\u66f4\u65b0")){
					Intent updateIntent = new Intent(UpgradeAboutActivity.this,UpdateService.class);
					startService(updateIntent);
				}else if (btnUpgrade.getText().equals("\u7acb\u5373\u5b89\u88c5")){
					Uri uri = Uri.fromFile(updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW );
					// The file is opened with the package-archive MIME type;
					// FLAG_ACTIVITY_NEW_TASK starts the installer as a new task.
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					mContext.startActivity(installIntent);
				}
			}
		});
	}
	
	/**
	 * Fetches the update description from the server.
	 */
	public void updataSoft(){
		// With no network, no request is made and message 109 is posted at once.
		if(ApiClient.checkNet(this)){
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						DefaultHttpClient httpclient = new DefaultHttpClient();  
						HttpParams params = httpclient.getParams();  
						String updata = "http://stat.updates.example/client/android/tv/update.xml";
						System.out.println("UpDate = "+updata);
						HttpPost httpget = new HttpPost(updata);
						// Only the connection timeout is set, to 5000 ms.
						HttpConnectionParams.setConnectionTimeout(params, 5000);
						HttpResponse response = httpclient.execute(httpget);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							byte[] xml = EntityUtils.toByteArray(response.getEntity());
							ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xml);
							// update is written on the worker thread and read by the handler only
							// after the message is posted.
							update = XmlUtil.updateXml(tInputStringStream);
							if(isInitial){
								handler.sendEmptyMessage(108);
							}else{
								handler.sendEmptyMessage(0);
							}
						}else{
							handler.sendEmptyMessage(109);
						}
					} catch (Exception e) {
						// Any exception is reported as 109, the same as a non-200 status.
						handler.sendEmptyMessage(109);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(109);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: /* compare the downloaded package with the server and installed versions */
				// Example: a file with code 5 and a server code of 6 shows the about layout and
				// keeps the file. A file at 6, a server at 6 and an installed 5 offer
				// installation. A file at 5, a server at 5 and an installed 5 delete the file.
				if(apkInfo(updateFile.getAbsolutePath(), mContext)<Integer.parseInt(update[0])){
					aboutLayout();
				}else if(apkInfo(updateFile.getAbsolutePath(), mContext) > pinfo.versionCode){
					btnUpgrade.setText("\u7acb\u5373\u5b89\u88c5");
					updateLayout();
				}else{
					updateFile.delete();
					aboutLayout();
				}
				break;
			case 108:
				updateData();
				break;
			case 109:
				aboutLayout();
				showToastTips(mContext.getString(R.string.network_error));
				break;
			case 201: /* download progress */
				updateLayout();
				// The value is a percentage, shown directly in the label.
				int mDownLength = msg.getData().getInt("DownloadSize");
				btnUpgrade.setText("\u65b0\u7248\u672c\u5df2\u4e0b\u8f7d" + mDownLength + "%");
				if (mDownLength == 100) {
					// At 100 the label becomes the install text, so the next click opens the
					// installer.
					btnUpgrade.setText("\u7acb\u5373\u5b89\u88c5");
				}
			default:
				break;
			}
		};
	};

	/**
	 * Offers a download when the server code is above the installed one; otherwise it shows the
	 * newest-version tip. A non-numeric update[0] is caught and logged.
	 */
	private void updateData() {
		try {
			int version_code = pinfo.versionCode;
			if (version_code < Integer.parseInt(update[0])) {
				btnUpgrade.setText("\u4e0b\u8f7d\u66f4\u65b0");
				updateLayout();
			} else {
				aboutLayout();
				showToastTips(mContext.getString(R.string.newest_version));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void aboutLayout() {
		// Resets the button to the check state and clears the notes.
		btnUpgrade.setText("\u68c0\u67e5\u66f4\u65b0");
		aboutContent.setVisibility(View.VISIBLE);
		updateContent.setVisibility(View.GONE);
		updateContent.setText("");
	}

	public void updateLayout() {
		aboutContent.setVisibility(View.GONE);
		updateContent.setVisibility(View.VISIBLE);
		// update stays null until a fetch succeeds, so the notes appear only after one.
		if (update != null) {
			updateContent.setText("\u68c0\u67e5\u5230\u65b0\u7248\u672c\uff01\u6700\u65b0\u7248\u672c\u662fV "+update[1] +"\n\n\u66f4\u65b0\u5185\u5bb9\uff1a\n"+update[2]);
		}
	}
	
	/**
	 * Reads the version code of an APK file.
	 * @param absPath absolute path of the apk file
	 * @param context
	 * @return the version code, 0 if the file is no readable package, -1 on error
	 */
	public int apkInfo(String absPath, Context context) {
		// Starts at -1, which is returned when an exception occurs; getPackageArchiveInfo
		// returning null gives 0.
		int version_code = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
			if (pkgInfo != null) {
				ApplicationInfo appInfo = pkgInfo.applicationInfo;
				appInfo.sourceDir=absPath;
				appInfo.publicSourceDir=absPath;
				version_code = pkgInfo.versionCode;
			}else{
				version_code = 0;
			}
		} catch (Exception e) {
		}
		return version_code;
	}
	
	@Override
	public void updateProgress(int size) {
		// The percentage is forwarded as message 201, so the label is changed on the handler's
		// thread.
		Message message = new Message();
		message.what = 201;
		message.getData().putInt("DownloadSize", size);
		handler.sendMessage(message);
	}
	
	
	private void showToastTips(String tips){
		if(tips!=null){
			// One static Toast is reused, so repeated tips replace its text instead of queuing new
			// toasts.
			if(mToast==null){
				mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);  
			}
			mToast.setText(tips);
			mToast.show();  
		}
	}
	
	@Override 
    protected void onDestroy(){
		super.onDestroy();
        unregisterReceiver(updateReceiver);
    }
}
