package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.veldelin.app.AppContext;
import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.MainActivity_TV;
import com.veldelin.tv.activity.SplashAcitivity;
import com.veldelin.tv.activity.WaitNetworkActivity;
import com.veldelin.tv.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start: the splash, auto-login with the saved account or on as a guest, the wait for the network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendServer.start().reset();
		BackendServer.start().setUpdate(1, "1.0", "");
	}

	/** The account as LoginActivity_TV saves it. */
	private void saveAccount(String password) {
		app.getSharedPreferences("userinfo", 0).edit().putString("username", "student").putString("password", MD5Util.getMD5(password)).commit();
	}

	@Test
	public void splashShowsFirstpageThenMainAsGuest() {
		TvHost tv = new TvHost().launch(0);
		assertTrue(tv.top() instanceof SplashAcitivity);
		ImageView background = (ImageView) tv.top().findViewById(R.id.background);
		// Each getDrawable call returns its own drawable instance, so the same resource is
		// recognised by an equal constant state.
		assertEquals(app.getDrawable(R.drawable.firstpage).getConstantState(), background.getDrawable().getConstantState());
		// Three seconds are enough for the splash to move on to the main screen.
		tv.settle(3000);
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertFalse(app.isLogin());
	}

	@Test
	public void savedAccountLogsInAtStart() {
		saveAccount("123456");
		TvHost tv = new TvHost().launch(4000);
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertTrue(app.isLogin());
		// A successful login leaves a cookie property and an account id in "userinfo".
		assertFalse(app.getProperty("cookie").isEmpty());
		assertFalse(app.getSharedPreferences("userinfo", 0).getString("accountid", "").isEmpty());
	}

	@Test
	public void wrongPasswordOrLoggedOutGoesOnAsGuest() {
		saveAccount("654321");
		TvHost tv = new TvHost().launch(4000);
		// The login fails with the wrong password, yet the start still reaches the main screen.
		assertEquals("登录失败,请检查用户名和密码", ShadowToast.getTextOfLatestToast());
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertFalse(app.isLogin());
		saveAccount("123456");
		app.setProperty("true", "false"); // as logging out leaves it
		tv.launch(6000); // after the splash ad the first start stored
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertFalse(app.isLogin());
	}

	@Test
	public void noNetworkWaitsThenStartsAgain() {
		// With no network the start lands on the wait screen rather than the splash.
		TvHost tv = new TvHost().network(false).launch(3000);
		assertTrue(tv.top() instanceof WaitNetworkActivity);
		// Restoring the network brings a success toast and a new splash.
		tv.network(true).settle(1000);
		assertEquals("网络连接成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(tv.top() instanceof SplashAcitivity);
		tv.settle(5000); // with the splash ad stored meanwhile
		assertTrue(tv.top() instanceof MainActivity_TV);
	}
}
