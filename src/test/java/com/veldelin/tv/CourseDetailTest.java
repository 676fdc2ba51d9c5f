/*
 * Checks the course detail screen. It must open from a home recommendation, and a package course
 * must list its child courses and open them. When a course is missing it shows the server's
 * message, and when the server can't be reached it offers a retry. The main button's label depends
 * on price, login, play records and enrolment. The label helper opens a fresh detail screen for
 * each course id and reads the play button's text.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.db.CourseTimeService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
	private TvHost tv;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
	}

	@Test
	public void homeRecommendationOpensDetail() {
		tv.server.setUpdate(1, "1.0", "");
		// Setting the server to version 1 keeps the update prompt off the home screen, so the key
		// path reaches the recommendation expected to be the Java course.
		tv.launch(6000).key("DOWN").key("RIGHT").key("DOWN").key("RIGHT").key("RIGHT").key("ENTER").settle(1000);
		assertTrue(tv.top() instanceof CourseDetailActivity_TV);
		assertTrue(tv.texts().containsAll(Arrays.asList("Java编程基础", "发布者:启明职业教育学院", "免费", "课时数:3", "课程时长:01:10:05",
				"播放", "收藏", "从环境搭建到面向对象，适合零基础学员。", "开发环境搭建", "00:16:20", "面向对象编程")));
	}

	@Test
	public void packageRowOpensChildCourse() {
		CourseSteps.detail(CourseSteps.login(tv), "1015");
		assertTrue(tv.texts().containsAll(Arrays.asList("￥498.00", "课程数:3", "报班详情", "报班", "课程2：初级会计实务核心考点")));
		tv.key("RIGHT").key("RIGHT").key("DOWN").key("ENTER").settle(1000);
		assertEquals("1004", tv.top().getIntent().getStringExtra("course_id"));
		assertTrue(tv.texts().contains("初级会计实务核心考点"));
	}

	@Test
	public void errorsShowServerMessageOrRetry() {
		CourseSteps.detail(tv, "9999");
		assertTrue(tv.texts().containsAll(Arrays.asList("该课程不存在或已下架", "返回")));
		// ENTER on the back button closes the detail screen, and with nothing beneath it top() is
		// null.
		assertNull(tv.key("ENTER").top());
		CourseSteps.whileServerUnreachable(() -> CourseSteps.detail(tv, "1001"));
		assertTrue(tv.texts().containsAll(Arrays.asList("网络或服务器异常，请检查后重试", "重试")));
		// Once the proxy properties are cleared, retry must load course 1001 and show its title.
		assertTrue(tv.key("ENTER").settle(1000).texts().contains("会计基础入门精讲"));
	}

	@Test
	public void playLabelFollowsPriceCanReadAndRecords() {
		assertEquals("播放", label("1001"));
		assertEquals("购买", label("1004"));
		assertEquals("报班", label("1015"));
		// A saved play record for course 1001, made before any login, is what switches its label
		// from play to the resume text.
		new CourseTimeService(RuntimeEnvironment.getApplication()).save("-1999", "1001", "1001", "100101",
				Collections.singletonMap("会计要素与会计等式", 5000), "1");
		assertEquals("续播", label("1001"));
		CourseSteps.login(tv);
		// After login the paid course 1004 is expected to show play, so the logged-in account must
		// already own it.
		assertEquals("播放", label("1004"));
		// Course 1090 is opened with orgid and itemid extras, and its button is expected to read
		// as already enrolled.
		tv.start(new Intent(tv.top(), CourseDetailActivity_TV.class).putExtra("course_id", "1090").putExtra("orgid", "10").putExtra("itemid", "302"), 2000);
		assertEquals("已报班", ((TextView) tv.top().findViewById(R.id.button_play)).getText().toString());
	}

	private String label(String id) {
		return ((TextView) CourseSteps.detail(tv, id).top().findViewById(R.id.button_play)).getText().toString();
	}
}
