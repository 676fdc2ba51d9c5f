/*
 * Downloads the client APK to external storage and opens the system installer when it arrives.
 * onStartCommand stores the target directory and file in fields, then starts a thread running
 * updateRunnable. That thread creates them, calls downloadUpdateFile and reports to updateHandler
 * on the main thread: what 1 after a non-empty download, what 2 after any exception. While
 * copying, downloadUpdateFile broadcasts the percent done under action
 * com.veldelin.tv.update.receiver, and both handler branches stop the service.
 */
package com.veldelin.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新服务
 * @描述 文件下载和安装
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private Context mContext;
	/**
	 * Path relative to the external storage root, which onStartCommand joins to it.
	 */
	public class Global{
		/**
		 * 文件下载目录
		 */
		public static final String	downloadDir = "veldelin/download/";
	}

	@Override
	public void onCreate() {
		mContext=this;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	/**
	 * 保存文件的目录
	 */
	private File updateDir = null;
	
	/**
	 * 保存文件名
	 */
	private File updateFile = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		

		/**
		 * 保存路径 
		 */
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			// If external storage is not mounted, both fields stay null; the worker's first
			// exists() call then throws, and the failure branch (what 2) runs.
			updateDir = new File(Environment.getExternalStorageDirectory(), Global.downloadDir);
			updateFile = new File(updateDir.getPath(), "VeldeLinClient.apk");
		}

		// 开启一个子线程
		new Thread(new updateRunnable()).start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 此线程执行需要的操作
	 */
	class updateRunnable implements Runnable {
		/**
		 * Obtained when the runnable is built. run sets what to 1, or to 2 in the catch, and a
		 * download that returns 0 bytes sends no message.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = 1;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(
						"http://downloads.example/client/android/tv/TvClient.apk",	updateFile);
				if (downloadSize > 0) {
					// 发送消息给Handler，Handler接到后执行
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 2;
				updateHandler.sendMessage(message);
			}
		}
	}
	/**
	 * 下载文件
	 * @param downloadUrl
	 * 			下载路径
	 * @param saveFile
	 * 			下载到保存地址
	 * @return
	 * @throws Exception
	 */
	public long downloadUpdateFile(String downloadUrl,File saveFile) throws Exception{
		// 设变量初始值
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize=0;
		int updateTotalSize=0;
		HttpURLConnection httpConnection=null;
		InputStream is=null;
		FileOutputStream fos=null;
		try{
			URL url=new URL(downloadUrl);
			httpConnection=(HttpURLConnection)url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if(currentSize>0){
				httpConnection.setRequestProperty("RANGE", "bytes="+currentSize+"-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the server sends no length.
			updateTotalSize = httpConnection.getContentLength();
			// 404 is rejected here; other error statuses make getInputStream throw, which also
			// ends in the catch below.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// false truncates any earlier file rather than appending to it.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃进ANR，进度增长超过1%时才通知一次
				if ((downloadCount == 0)|| (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
					downloadCount += 1;
					mDownloadSize = (int) (totalSize*100 / updateTotalSize);
					Intent intent = new Intent();
					intent.setAction("com.veldelin.tv.update.receiver");
					intent.putExtra("DownloadSize", mDownloadSize);
					sendBroadcast(intent);
				}
			}
		}catch (Exception e) {
			// Every failure is rethrown as this single RuntimeException, which updateRunnable
			// turns into message 2.
			throw new RuntimeException("the download is fail");
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Number of bytes written to saveFile.
		return totalSize;
	}


	/**
	 * 下载进度百分比
	 */
	private int mDownloadSize = 0;

	/**
	 * 接收Handler消息，然后处理。
	 */
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Stops the service, then opens the saved APK with the package-archive MIME type.
			// FLAG_ACTIVITY_NEW_TASK is required because mContext is the service, not an activity.
			case 1:
				// 执行完成后停止服务
				UpdateService.this.stopService(new Intent(mContext,
						UpdateService.class));
				// 安装应用
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);

				break;
			// Download failure: shows a short toast, then stops the service.
			case 2:
				Toast.makeText(mContext, "网络出现异常，下载失败！", Toast.LENGTH_SHORT).show();
				// 执行完成后停止服务
				UpdateService.this.stopService(new Intent(mContext,
						UpdateService.class));
				break;
			}
		}
	};

}
