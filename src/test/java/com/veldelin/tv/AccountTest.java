/*
 * Robolectric tests of account flows, driven by remote-key presses on a TvHost: logging in from
 * the My tab, refused logins, logging out, being ended by a second login, the My tab tiles, and
 * reloading the profile after a failed request. Every test starts from a reset backend and no
 * static profile; logIn builds on photoTile, and checks read the top activity, on-screen texts,
 * toasts, preferences and app properties.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;

import com.veldelin.app.AppContext;
import com.veldelin.service.LoginExamineService;
import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CustomProgramsActivity;
import com.veldelin.tv.activity.LoginActivity_TV;
import com.veldelin.tv.activity.Logout;
import com.veldelin.tv.activity.MainActivity_TV;
import com.veldelin.tv.activity.MyCollectionActivity;
import com.veldelin.tv.activity.StudyRecordActivity;
import com.veldelin.tv.activity.UpgradeAboutActivity;
import com.veldelin.tv.activity.ZiXuanActivity_TV;
import com.veldelin.tv.download.Dao;
import com.veldelin.tv.download.DownloadInfo;
import com.veldelin.tv.entity.KnowledgeBaseInfo;
import com.veldelin.tv.fragment.MyFragment;
import com.veldelin.tv.util.MD5Util;
import com.veldelin.tv.util.URLs;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The application cast to the app's own class, for its property and login methods.
	 */
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	private TvHost tv;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		// userInfo is static, so without this a profile from an earlier test would carry over.
		MyFragment.userInfo = null;
		tv = new TvHost();
		tv.server.setUpdate(1, "1.0", "");
	}

	/** Launches the app and moves to the My tab's photo tile. */
	private TvHost photoTile() {
		return tv.launch(6000).key("UP").key("RIGHT").key("RIGHT").key("RIGHT").key("DOWN").key("LEFT");
	}

	private TvHost logIn() {
		// While logged out, ENTER on the photo tile opens the login form; name and password go
		// into fields one DOWN apart, the button is one more DOWN, and settle gives the login
		// request time to answer.
		return photoTile().key("ENTER").type("student").key("DOWN").type("123456").key("DOWN").key("ENTER").settle(1500);
	}

	@Test
	public void logInStoresAccountAndRefreshesDownloadAuthorisations() {
		tv.server.addPurchase("student", "1003");
		// A saved download of course 1003 for student, under account 1001, gives the login
		// something to refresh.
		new Dao(app).saveInfos(Arrays.asList(new DownloadInfo(0, 0, 0, 0, "", 1, "会计法律制度", "100301", "51003", "sc", "student", 1, 0, 0, "", "", "", "1003", "", "", "1001", "")));
		logIn();
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertTrue(tv.texts().contains("student"));
		SharedPreferences user = app.getSharedPreferences("userinfo", 0);
		// The password is kept as its MD5 hex in both the userinfo preferences and the app
		// properties.
		assertEquals(MD5Util.getMD5("123456"), user.getString("password", ""));
		assertEquals(MD5Util.getMD5("123456"), app.getProperty("password"));
		assertEquals("1001", user.getString("accountid", ""));
		// A servlet session cookie must have been stored for later requests.
		assertTrue(app.getProperty("cookie").startsWith("JSESSIONID="));
		// Looked up by user name and the account id the login stored, which ties the refresh to
		// this account.
		Cursor row = new Dao(app).searchshouquanleft("student", "1001");
		row.moveToFirst();
		assertEquals(3, row.getInt(row.getColumnIndex("shouquan")));
		row.close();
	}

	@Test
	public void refusedLoginsShowTheirMessages() {
		tv.start(new Intent(app, LoginActivity_TV.class), 500);
		// Each row is name, password and the toast expected: an empty name, an empty password, an
		// unknown user, a wrong password, and a name with '#', which is reported as unknown.
		String[][] tries = { { "", "123456", "用户名不能为空" }, { "student", "", "密码不能为空" }, { "nobody", "123456", "用户名不存在" },
				{ "student", "654321", "用户名或密码错误" }, { "student#1", "123456", "用户名不存在" } };
		for (String[] t : tries) {
			((EditText) tv.top().findViewById(R.id.et_username)).setText(t[0]);
			((EditText) tv.top().findViewById(R.id.et_password)).setText(t[1]);
			// Focus is put on the button so that ENTER submits the form rather than acting on a
			// text field.
			tv.top().findViewById(R.id.bt_login).requestFocus();
			tv.key("ENTER");
			// Only the latest toast is read, so each try is checked against its own message.
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(tv.top() instanceof LoginActivity_TV);
		assertFalse(app.isLogin());
	}

	@Test
	public void logOutClearsAccountAndBackShowsMainAgain() {
		// Once logged in, ENTER on the photo tile shows the user's page with the name and the
		// listed course titles.
		logIn().key("ENTER");
		assertTrue(tv.texts().containsAll(Arrays.asList("student", "护士资格考试基础护理学", "申论写作高分技巧", "初中数学几何专题", "吉他弹唱入门")));
		tv.key("BACK");
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertEquals(0xffffffff, MainActivity_TV.tabHome.getCurrentTextColor());
		// The same route as photoTile, without a relaunch, now lands on Logout because a user is
		// logged in.
		tv.key("UP").key("RIGHT").key("RIGHT").key("RIGHT").key("DOWN").key("LEFT").key("ENTER");
		assertTrue(tv.top() instanceof Logout);
		// Two ENTERs with a LEFT between go through the Logout screen; the asserts below show it
		// ends on the main screen, logged out.
		tv.key("ENTER").key("LEFT").key("ENTER").settle(1000);
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertTrue(tv.texts().contains("登录"));
		assertFalse(app.isLogin());
		assertEquals(null, app.getProperty("cookie"));
		// The user name is blanked to "" rather than removed, which the null default would reveal.
		assertEquals("", app.getSharedPreferences("userinfo", 0).getString("username", null));
	}

	@Test
	public void loginElsewhereEndsThisSessionOnce() throws Exception {
		logIn();
		// Logs the same user in with a direct request outside the app, so the server holds a
		// second session for this account.
		new URL(URLs.LoginURL + "login.do?ajax=true&j_username=student&j_password=" + MD5Util.getMD5("123456")).openStream().close();
		Intent examine = new Intent(app, LoginExamineService.class);
		app.stopService(examine);
		tv.settle(200);
		app.startService(examine);
		// The service is started twice on purpose; the count below shows the duplicate check still
		// opens one login screen.
		app.startService(examine);
		tv.settle(2000);
		int logins = 0;
		// Counts login screens over the whole activity stack, not just the top.
		for (ActivityController<?> c : tv.stack)
			logins += c.get() instanceof LoginActivity_TV ? 1 : 0;
		assertEquals(1, logins);
		assertTrue(tv.texts().contains("您的帐号已在异地登录或用户信息更改,请重新登录!"));
		assertFalse(app.isLogin());
		tv.key("ENTER");
		assertEquals("false", app.getProperty("true"));
		assertTrue(tv.top() instanceof LoginActivity_TV);
	}

	@Test
	public void myTabTilesOpenTheirScreens() {
		photoTile();
		assertTrue(tv.texts().contains("登录"));
		List<?> screens = Arrays.asList(LoginActivity_TV.class, "RIGHT", MyCollectionActivity.class, "RIGHT", StudyRecordActivity.class, "DOWN",
				UpgradeAboutActivity.class, "LEFT", ZiXuanActivity_TV.class, "LEFT", CustomProgramsActivity.class);
		for (Object s : screens) {
			if (s instanceof String) {
				tv.key((String) s);
				continue;
			}
			tv.key("ENTER");
			assertEquals(s, tv.top().getClass());
			tv.key("BACK");
		}
	}

	@Test
	public void profileLoadsAgainAfterAFailedRequest() throws Exception {
		logIn();
		MyFragment.userInfo = null; // no profile held, as after a start with the saved account
		ActivityController<? extends Activity> main = tv.stack.get(tv.stack.size() - 1);
		assertTrue(main.get() instanceof MainActivity_TV);
		CourseSteps.whileServerWaits(tv, () -> { // the profile request times out meanwhile
			// Pausing and resuming the main screen makes it request the profile again.
			main.pause().resume();
			tv.settle(21000);
		});
		KnowledgeBaseInfo course = new KnowledgeBaseInfo();
		course.id = "1401";
		course.title = "Java编程基础";
		// A locally saved collection is left pending; it being cleared later shows that the second
		// profile request ran to the end.
		app.saveLocalCollection(course);
		main.pause().resume();
		tv.settle(1500);
		assertNull(app.getLocalCollection());
		assertTrue(tv.texts().contains("student"));
	}
}
