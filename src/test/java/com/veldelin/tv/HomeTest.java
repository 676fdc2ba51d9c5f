/*
 * Exercises the Home tab after a launch with no update pending. It covers the recommendation row,
 * the shortcut tiles to study records, custom programs and favourites, and the banner pager, whose
 * items open a course, a topic or a web page according to their type. Tests compare focus against
 * the Home fragment's views and read its pager state. The last test checks that a home request
 * still pending when the user leaves does not bring a screen back.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.CustomProgramsActivity;
import com.veldelin.tv.activity.MainActivity_TV;
import com.veldelin.tv.activity.MyCollectionActivity;
import com.veldelin.tv.activity.StudyRecordActivity;
import com.veldelin.tv.activity.ThematicActivity;
import com.veldelin.tv.activity.WebViewActivity_TV;
import com.veldelin.tv.fragment.HomeFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Home tab: banners, five recommendations, shortcut tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private TvHost tv;
	private HomeFragment home;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		BackendServer.start().setUpdate(1, "1.0", "");
		tv = new TvHost().launch(4000);
		// The tag "android:switcher:" plus the pager id and position is the name
		// FragmentPagerAdapter gives its fragments, so position 0 finds the Home tab's fragment.
		home = (HomeFragment) ((FragmentActivity) tv.top()).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
	}

	/** ENTER on the focused tile or banner: the screen it opens, then BACK. */
	private Activity enter() {
		// The activity is read before BACK closes it, so callers can check its class and extras
		// after focus has returned to Home.
		Activity opened = tv.key("ENTER").top();
		tv.key("BACK");
		return opened;
	}

	@Test
	public void recommendationsAndShortcutsOpenTheirScreens() {
		assertTrue(tv.texts().containsAll(Arrays.asList("会计考证全能套餐", "初级会计实务核心考点", "Java编程基础", "大学英语四级听力突破", "Excel函数与数据透视表")));
		assertEquals(5, home.mViewPager.getAdapter().getCount());
		tv.key("DOWN");
		assertTrue(enter() instanceof StudyRecordActivity);
		tv.key("DOWN");
		assertTrue(enter() instanceof CustomProgramsActivity);
		tv.key("DOWN");
		assertTrue(enter() instanceof MyCollectionActivity);
		tv.key("RIGHT");
		assertSame(home.recommendOne, tv.focused());
		Activity course = enter();
		assertTrue(course instanceof CourseDetailActivity_TV);
		assertEquals("1015", course.getIntent().getStringExtra("course_id"));
		// With the network marked down, ENTER on the recommendation shows the no-network toast
		// instead of opening the course.
		tv.network(false);
		tv.key("ENTER");
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerOpensCourseTopicOrPageByType() {
		tv.key("DOWN").key("RIGHT");
		assertSame(home.mViewPager, tv.focused());
		// LEFT presses walk the banner back to item 0, so the steps that follow start from a known
		// item whatever was selected when focus arrived.
		while (home.mViewPagerSelected > 0)
			tv.key("LEFT");
		Activity course = enter();
		assertTrue(course instanceof CourseDetailActivity_TV);
		assertEquals("1015", course.getIntent().getStringExtra("course_id"));
		// Each RIGHT moves the banner one item, and items 0, 1 and 2 are expected to open a
		// course, the topic with specialid 5, and a web page.
		tv.key("RIGHT");
		Activity topic = enter();
		assertTrue(topic instanceof ThematicActivity);
		assertEquals("5", topic.getIntent().getStringExtra("specialid"));
		tv.key("RIGHT");
		Activity page = enter();
		assertTrue(page instanceof WebViewActivity_TV);
		assertEquals("http://www.learnhub.example/activity/spring.html", page.getIntent().getStringExtra("url"));
	}

	@Test
	public void homeAnswerAfterTheAppWasLeftIsDropped() {
		// The server is held while MainActivity_TV starts and BACK is pressed twice, so its home
		// request is still unanswered when the app exits. Once the server answers, no screen may
		// reappear.
		CourseSteps.whileServerWaits(tv, () -> tv.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity_TV.class), 1000).key("BACK").key("BACK"));
		assertNull(tv.settle(2000).top());
	}
}
