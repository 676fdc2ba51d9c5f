package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.UpgradeAboutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Upgrade/about from the My tab and the update dialog at start: update.xml, UpdateService, UpdateReceiver. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private TvHost tv;
	private final List<Integer> progress = new ArrayList<Integer>();

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A value of -1 marks a broadcast that carried no DownloadSize.
				progress.add(intent.getIntExtra("DownloadSize", -1));
			}
		}, new IntentFilter("com.veldelin.tv.update.receiver"));
	}

	private File apk() {
		return new File(Environment.getExternalStorageDirectory(), "veldelin/download/VeldeLinClient.apk");
	}

	private TextView view(int id) {
		return (TextView) tv.top().findViewById(id);
	}

	/** The package the backend stand-in serves (built from stubs/apk). */
	private long served() {
		// The download must end up exactly as long as this classpath resource.
		return new File(UpgradeTest.class.getResource("/TvClient.apk").getPath()).length();
	}

	private void openAbout() {
		// Key path from the main screen through the My tab to the upgrade/about item.
		tv.key("RIGHT").key("RIGHT").key("RIGHT").key("DOWN").key("DOWN").key("RIGHT").key("ENTER");
		assertTrue(tv.top() instanceof UpgradeAboutActivity);
	}

	private void assertInstall(Intent intent) {
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Uri.fromFile(apk()), intent.getData());
	}

	@Test
	public void checkDownloadAndInstallThenOfferedAtNextStart() {
		// BACK closes the update dialog that this start offers, leaving the main screen.
		tv.launch(6000).key("BACK");
		openAbout();
		assertTrue(tv.texts().contains("当前版本    V 1.0"));
		// The same button steps through three stages: the first ENTER checks, the second
		// downloads, and the third installs.
		tv.key("ENTER");
		assertEquals("下载更新", view(R.id.btn_upgrade).getText());
		assertTrue(view(R.id.update_content).getText().toString().contains("最新版本是V 1.1.0"));
		tv.key("ENTER");
		assertEquals("立即安装", view(R.id.btn_upgrade).getText());
		assertEquals(served(), apk().length());
		assertEquals(100, (int) progress.get(progress.size() - 1));
		tv.key("ENTER");
		// By now tv.outside holds two intents, and the install is the second.
		assertEquals(2, tv.outside.size());
		assertInstall(tv.outside.get(1));
		// At the next start, the finished package is offered for install instead of being
		// downloaded again.
		assertTrue(tv.launch(6000).texts().contains("您已经下载了最新版本V 1.1.0的安装包，是否安装？"));
		tv.key("ENTER");
		// Installing from the dialog keeps the package file and sends a third outside intent.
		assertTrue(apk().exists());
		assertInstall(tv.outside.get(2));
	}

	@Test
	public void startDialogDownloadsAndInstalls() {
		// ENTER on the start dialog downloads at once, with no about screen involved.
		tv.launch(6000).key("ENTER");
		TextView tip = view(R.id.update_tip);
		// The tip is hidden once the download reaches 100%, though its text still reads 100%.
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals("新版本已下载100%", tip.getText());
		assertEquals(served(), apk().length());
		assertInstall(tv.outside.get(0));
	}

	@Test
	public void sameVersionOnServerIsNoUpdate() {
		// The server now offers the installed version, so there is neither a start dialog nor a
		// download button, only a toast.
		tv.server.setUpdate(1, "1.0", "");
		tv.launch(6000);
		assertFalse(tv.texts().contains("立即升级"));
		openAbout();
		tv.key("ENTER");
		assertEquals("检查更新", view(R.id.btn_upgrade).getText());
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
