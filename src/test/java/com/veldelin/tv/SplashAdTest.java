/*
 * Checks the splash ad across two app starts. Each test first launches once against the reset
 * backend, which stores the ad's type, target, MD5 and time window in the "SplashScreen"
 * preferences and its image at IMAGE. adShown then relaunches and watches for the wait-tips
 * layout. Tests edit those preferences to change the ad's target or window, or overwrite the image
 * so its MD5 no longer matches.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.MainActivity_TV;
import com.veldelin.tv.activity.SplashAcitivity;
import com.veldelin.tv.activity.ThematicActivity;
import com.veldelin.tv.activity.WebViewActivity_TV;
import com.veldelin.tv.util.MD5;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash ad: stored by GetSplashScreenService at one start, shown at the next, ENTER opens its target. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
	private static final String IMAGE = SplashAcitivity.splashScreenImagePath + "7.jpg";
	private TvHost tv;

	@Before
	public void firstStart() {
		BackendServer.start().reset();
		BackendServer.start().setUpdate(1, "1.0", "");
		tv = new TvHost().launch(5000);
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SplashScreen", 0);
	}

	/** Starts again; true once the splash shows the ad's wait tips, false when it moves on without them. */
	private boolean adShown() {
		tv.launch(500);
		// Polls at most 50 times 100 ms while the splash stays on top, so it gives up after about
		// 5 s or as soon as the splash moves on.
		for (int i = 0; i < 50 && tv.top() instanceof SplashAcitivity; i++) {
			if (tv.top().findViewById(R.id.layout_wait_tips).isShown())
				return true;
			tv.settle(100);
		}
		// Lets the next screen come up before the caller asserts on it.
		tv.settle(1000);
		return false;
	}

	@Test
	public void secondStartShowsAdAndEnterOpensItsCourse() throws Exception {
		assertEquals(SplashAcitivity.type_splashScreen_course, prefs().getInt("type", 0));
		// The stored MD5 matches the image as written on disk.
		assertEquals(new MD5().md5sum(IMAGE), prefs().getString("photoMd5", ""));
		assertTrue(adShown());
		tv.key("ENTER");
		assertTrue(tv.top() instanceof CourseDetailActivity_TV);
		assertEquals("1004", tv.top().getIntent().getStringExtra("course_id"));
	}

	@Test
	public void adOpensTopicOrPageAndBackReturnsToMain() {
		prefs().edit().putInt("type", SplashAcitivity.type_splashScreen_special).putString("linkUrl", "5").commit();
		assertTrue(adShown());
		tv.key("ENTER");
		assertTrue(tv.top() instanceof ThematicActivity);
		// ENTER inside the topic and BACK return to the topic. The second BACK leaves it for a
		// main screen started with isFromSplash set.
		tv.key("ENTER").key("BACK");
		assertTrue(tv.top() instanceof ThematicActivity);
		tv.key("BACK");
		assertTrue(tv.top() instanceof MainActivity_TV && tv.top().getIntent().getBooleanExtra("isFromSplash", false));
		prefs().edit().putInt("type", SplashAcitivity.type_splashScreen_link).putString("linkUrl", "http://www.learnhub.example/activity/spring.html").commit();
		assertTrue(adShown());
		tv.key("ENTER");
		assertTrue(tv.top() instanceof WebViewActivity_TV);
		tv.key("BACK");
		assertTrue(tv.top() instanceof MainActivity_TV && tv.top().getIntent().getBooleanExtra("isFromSplash", false));
	}

	@Test
	public void adOnlyInsideItsWindowAndWithItsMd5() throws Exception {
		// A one-byte image no longer matches the stored MD5, so the ad must not show.
		FileOutputStream out = new FileOutputStream(IMAGE);
		out.write(1);
		out.close();
		assertFalse(adShown());
		// After that start the stored MD5 and the file agree again, so the following checks turn
		// on the time window alone.
		assertEquals(new MD5().md5sum(IMAGE), prefs().getString("photoMd5", ""));
		// A window that has not started yet hides the ad and is kept as it is.
		prefs().edit().putString("startTime", "2099-01-01-00-00").commit();
		assertFalse(adShown());
		assertEquals("2099-01-01-00-00", prefs().getString("startTime", ""));
		// A window that is already over also hides the ad, but is replaced by the one the backend
		// serves, after which the next start shows the ad.
		prefs().edit().putString("startTime", "2019-01-01-00-00").putString("endTime", "2020-01-01-24-00").commit();
		assertFalse(adShown());
		assertEquals("2024-01-01-00-00", prefs().getString("startTime", ""));
		assertTrue(adShown());
	}
}
