/*
 * Walks the lists reached from the My tab: account favourites paged eight per screen, and local
 * favourites before and after they merge into the account. It also covers study records, which
 * need login and show the last lesson watched, custom programs with their all, unlearned and
 * learned tabs, and optional courses. The last tests check that list screens survive pause and
 * resume, and that a page load cut off by leaving, or delayed by a held server, still fills the
 * list once.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.veldelin.app.AppContext;
import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.CustomDetailActivity;
import com.veldelin.tv.activity.CustomProgramsActivity;
import com.veldelin.tv.activity.LoginActivity_TV;
import com.veldelin.tv.activity.MyCollectionActivity;
import com.veldelin.tv.activity.StudyRecordActivity;
import com.veldelin.tv.activity.ZiXuanActivity_TV;
import com.veldelin.tv.db.CourseTimeService;
import com.veldelin.tv.entity.KnowledgeBaseInfo;
import com.veldelin.tv.entity.SyncCourseProgress;
import com.veldelin.tv.fragment.MyFragment;
import com.veldelin.tv.util.MD5Util;
import com.veldelin.tv.util.URLs;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Favourites, study records, custom programs and optional courses (the My tab's lists). */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	/**
	 * Prefix of the add-favourite request; tests append a course id and send it through
	 * AppContext.addcourseFavorite without going through the screens.
	 */
	private static final String FAV = URLs.BASE_URL03 + "changeFavorite.do?action=addCourseToFavourite&id=";
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	private TvHost tv;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		// userInfo is static and outlives the activities, so clearing it keeps one test's account
		// from showing in the next.
		MyFragment.userInfo = null;
		tv = new TvHost();
		// Pinning the server to version 1 keeps the update prompt from covering launched screens.
		tv.server.setUpdate(1, "1.0", "");
	}

	private TvHost open(Class<?> screen) {
		return tv.start(new Intent(app, screen), 1500);
	}

	private void assertOpened(String courseId) {
		assertEquals(CourseDetailActivity_TV.class, tv.top().getClass());
		assertEquals(courseId, tv.top().getIntent().getStringExtra("course_id"));
	}

	/**
	 * Builds a course record carrying id, title and publisher for saving straight into the local
	 * collection.
	 */
	private KnowledgeBaseInfo course(String id, String title) {
		KnowledgeBaseInfo c = new KnowledgeBaseInfo();
		c.id = id;
		c.title = title;
		c.screenName = "启明职业教育学院";
		return c;
	}

	@Test
	public void accountFavouritesComeInPagesOfEight() throws Exception {
		CourseSteps.login(tv);
		for (int id = 1001; id <= 1009; id++)
			app.addcourseFavorite(FAV + id);
		assertTrue(open(MyCollectionActivity.class).texts().containsAll(Arrays.asList("共收藏9门课程", "1/2", "会计继续教育：政府会计准则解读")));
		// Eight RIGHT presses move past the last item of page one, turning to page 2, where course
		// 1001 is the only entry.
		for (int i = 0; i < 8; i++)
			tv.key("RIGHT");
		assertTrue(tv.texts().containsAll(Arrays.asList("2/2", "会计基础入门精讲")));
		tv.key("ENTER");
		assertOpened("1001");
	}

	@Test
	public void localFavouritesAreListedThenMergedIntoAccountAtLogin() throws Exception {
		// Course 1701 is favourited on the account before logout and again in the local collection
		// beside 1401. The merge at login must not count 1701 twice, so the total stays 2.
		app.login(URLs.LoginURL + "login.do?ajax=true&j_username=student&j_password=" + MD5Util.getMD5("123456"));
		app.addcourseFavorite(FAV + 1701);
		app.cleanLoginInfo();
		app.saveLocalCollection(course("1401", "Java编程基础"));
		app.saveLocalCollection(course("1701", "Excel函数与数据透视表"));
		tv.launch(6000);
		assertTrue(open(MyCollectionActivity.class).texts().containsAll(Arrays.asList("共收藏2门课程", "Java编程基础", "Excel函数与数据透视表")));
		tv.key("ENTER");
		assertOpened("1401");
		tv.key("BACK").key("BACK");
		CourseSteps.login(tv);
		assertNull(app.getLocalCollection());
		assertTrue(open(MyCollectionActivity.class).texts().containsAll(Arrays.asList("共收藏2门课程", "Java编程基础", "Excel函数与数据透视表")));
	}

	@Test
	public void studyRecordsNeedLoginAndShowLastWatchedLesson() {
		assertTrue(open(StudyRecordActivity.class).texts().contains("您还没有登录，登录后才会保存您的学习记录"));
		tv.key("ENTER");
		assertEquals(LoginActivity_TV.class, tv.top().getClass());
		tv.type("student").key("DOWN").type("123456").key("DOWN").key("ENTER").settle(1500);
		assertTrue(open(StudyRecordActivity.class).texts().contains("您还没有观看任何课程"));
		tv.key("BACK");
		SyncCourseProgress watched = new SyncCourseProgress();
		// The progress id 140102 and study time 65 match the local record saved next, whose 65000
		// ms shows as 01:05.
		watched.id = 140102;
		watched.studyTime = "65";
		app.setStudyProgress(watched);
		new CourseTimeService(app).save("1001", "1401", "1401", "140102", Collections.singletonMap("变量与数据类型", 65000), "1");
		tv.settle(500);
		assertTrue(open(StudyRecordActivity.class).texts().containsAll(Arrays.asList("Java编程基础", "变量与数据类型", "已观看至01:05")));
		tv.key("ENTER");
		assertOpened("1401");
		// 7325000 ms is 7325 s, that is 2 h 2 min 5 s, so the record must read 02:02:05; hours
		// appear once the time reaches an hour, unlike the 01:05 above.
		new CourseTimeService(app).update("1001", "140102", Collections.singletonMap("变量与数据类型", 7325000), "2");
		assertTrue(open(StudyRecordActivity.class).texts().contains("已观看至02:02:05"));
	}

	@Test
	public void customProgramsOpenTheirCoursesByTab() {
		CourseSteps.login(tv);
		assertTrue(open(CustomProgramsActivity.class).texts().containsAll(Arrays.asList("新员工入职培训", "会计职称考前冲刺（预售）")));
		tv.key("ENTER");
		assertTrue(tv.texts().containsAll(Arrays.asList("全部课程", "未学课程", "已学课程", "Excel函数与数据透视表")));
		tv.key("DOWN").key("ENTER");
		assertOpened("1401");
		// Back on the program, UP returns focus to the tabs, and two RIGHT presses select the
		// learned tab, which has no courses yet.
		assertTrue(tv.key("BACK").key("UP").key("RIGHT").key("RIGHT").texts().contains("暂无课程"));
		// The second program opens course 1090 with itemid 302, the same extras that
		// CourseDetailTest uses for the enrolled label.
		tv.key("BACK").key("RIGHT").key("ENTER");
		assertOpened("1090");
		assertEquals("302", tv.top().getIntent().getStringExtra("itemid"));
	}

	@Test
	public void optionalCoursesFromMyTab() {
		// The key path leads from the Home tab to the My tab's optional-courses entry; without a
		// login it reaches the login screen, where the next line signs in.
		tv.launch(6000).key("UP").key("RIGHT").key("RIGHT").key("RIGHT").key("DOWN").key("LEFT").key("ENTER");
		tv.type("student").key("DOWN").type("123456").key("DOWN").key("ENTER").settle(1500);
		assertTrue(tv.key("RIGHT").key("DOWN").key("ENTER").texts().containsAll(Arrays.asList("初级会计实务核心考点", "共4课时", "已学0课时")));
		tv.key("ENTER");
		assertOpened("1004");
		assertEquals("51004", tv.top().getIntent().getStringExtra("snapshot_id"));
	}

	@Test
	public void listsWithoutGridSurviveBeingCoveredAndUncovered() {
		// stack.get(0) is the controller of the only screen opened, and pausing and resuming it
		// must keep the not-logged-in message.
		open(ZiXuanActivity_TV.class).stack.get(0).pause().resume();
		assertTrue(tv.texts().contains("您还没有登录，登录后才可以观看自选课程"));
		// stack.get(1) is the custom detail screen opened on top; with courseid 0 it has no
		// courses, and it must keep the empty message after pause and resume.
		tv.start(new Intent(app, CustomDetailActivity.class).putExtra("courseid", 0).putExtra("itemtype", "orgOpen"), 1500).stack.get(1).pause().resume();
		assertTrue(tv.texts().contains("暂无课程"));
	}

	@Test
	public void pageLoadCutOffByLeavingRunsAgainOnReturn() {
		CourseSteps.login(tv, "teacher", "654321");
		open(CustomProgramsActivity.class).key("ENTER").key("DOWN");
		for (int i = 0; i < 5; i++)
			tv.key("RIGHT");
		// SERIAL_EXECUTOR runs one task at a time, so this latch-held task blocks every later
		// AsyncTask, including the page load started by the next RIGHT.
		final CountDownLatch slowNetwork = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					slowNetwork.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// With the five before it, this is the sixth RIGHT, the same press that turns to page 2 in
		// the next test, so it starts the load that stays blocked.
		tv.window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		tv.settle(300);
		ActivityController<? extends Activity> detail = tv.stack.get(tv.stack.size() - 1);
		// The screen is stopped before the latch opens, so the load ends while the screen is away;
		// restart and resume must run it again to reach 2/2.
		detail.pause().stop();
		slowNetwork.countDown();
		detail.restart().resume();
		tv.settle(1500);
		assertTrue(tv.texts().contains("2/2"));
		tv.key("ENTER");
		assertOpened("1802");
	}

	@Test
	public void slowFirstLoadAndTheTabsReloadFillTheProgramOnce() {
		CourseSteps.login(tv, "teacher", "654321");
		open(CustomProgramsActivity.class);
		// ENTER opens the program while the server is held, so the first load and the tab reload
		// both answer late; reaching page 2 of 2 after six RIGHT presses shows the list was filled
		// once.
		CourseSteps.enterWhileServerWaits(tv).key("DOWN");
		for (int i = 0; i < 6; i++)
			tv.key("RIGHT");
		assertTrue(tv.texts().contains("2/2"));
		tv.key("ENTER");
		assertOpened("1802");
	}
}
