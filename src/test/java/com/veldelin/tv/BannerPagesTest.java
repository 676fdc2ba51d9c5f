/*
 * Robolectric tests of the screens that banners open: a topic gallery with courses, an empty
 * topic, and a web page. Each test resets the backend, and open starts the screen directly with
 * one extra and a fixed title, then waits three seconds.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.ThematicActivity;
import com.veldelin.tv.activity.WebViewActivity_TV;
import com.veldelin.tv.widget.GalleryEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages Home banners and the splash ad open: special topics and web pages. */
@RunWith(RobolectricTestRunner.class)
public class BannerPagesTest {
	private TvHost tv;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
	}

	/**
	 * Every screen gets the same title extra, which the web page test reads back on screen.
	 */
	private void open(Class<?> cls, String key, String value) {
		tv.start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value).putExtra("title", "春季学习节活动"), 3000);
	}

	@Test
	public void topicCoursesScrollAndOpen() {
		open(ThematicActivity.class, "specialid", "5");
		// Topic 5 holds five courses, and the gallery has one child per course.
		assertEquals(5, ((GalleryEx) tv.top().findViewById(R.id.mygallery)).getChildCount());
		assertTrue(tv.texts().contains("初级会计实务核心考点"));
		// RIGHT, RIGHT, LEFT leaves the gallery on its second course, and ENTER opens it on key
		// up, here course 1003.
		tv.key("RIGHT").key("RIGHT").key("LEFT").key("ENTER");
		assertTrue(tv.top() instanceof CourseDetailActivity_TV);
		assertEquals("1003", tv.top().getIntent().getStringExtra("course_id"));
	}

	@Test
	public void emptyTopicShowsNoticeWithoutRetry() {
		// Topic 7 has no courses.
		open(ThematicActivity.class, "specialid", "7");
		assertTrue(tv.texts().contains("专题当前还没有任何课程，敬请期待！"));
		// An empty topic shows the notice but no retry control, unlike a failed load.
		assertFalse(tv.texts().contains("重试"));
	}

	@Test
	public void webPageShowsTitleAndLoadsUrl() {
		String url = "http://www.learnhub.example/activity/spring.html";
		open(WebViewActivity_TV.class, "url", url);
		assertTrue(tv.texts().contains("春季学习节活动"));
		// The shadow WebView records the last URL it was asked to load.
		assertEquals(url, shadowOf((WebView) tv.top().findViewById(R.id.webView)).getLastLoadedUrl());
		tv.key("BACK");
		// BACK finishes the only activity, so the stack has no top left.
		assertTrue(tv.top() == null);
	}
}
