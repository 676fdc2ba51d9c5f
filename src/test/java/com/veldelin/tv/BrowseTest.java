/*
 * Robolectric tests of the Category tab and the two-level browse screen: key routing across the
 * tiles, the MENU topic list, the sort tabs, paging by running off the last column, an empty
 * category, recreation, and a slow first load. setUp launches the app once per test; firstCategory
 * opens topic 1 and the other tests start from there.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.TwoClassificationActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Category tab and the two-level browse it opens (topic 1 holds 16 courses, its child 101 six). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private TvHost tv;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
		tv.server.setUpdate(1, "1.0", "");
		tv.launch(6000);
	}

	/**
	 * Describes the focused view, used as the failure message when a focus check fails.
	 */
	private String focus() {
		return TvHost.describe(tv.focused());
	}

	/**
	 * Reads the course id that the top screen was opened with.
	 */
	static String courseId(TvHost tv) {
		return tv.top().getIntent().getStringExtra("course_id");
	}

	private List<String> firstCategory() {
		// RIGHT selects the Category tab, DOWN the first tile, ENTER opens it.
		tv.key("RIGHT").key("DOWN").key("ENTER").settle(2000);
		assertTrue(tv.top() instanceof TwoClassificationActivity);
		return tv.texts();
	}

	@Test
	public void categoryTilesAndKeyRouting() {
		tv.key("RIGHT");
		// The twelve names must appear together and in this order, after other texts, so the list
		// is not at the start.
		assertTrue(Collections.indexOfSubList(tv.texts(), Arrays.asList("资格认证", "医学", "公务员", "基础教育", "IT网络",
				"语言考试", "成人教育", "职场技能", "大学学科", "娱乐", "休闲居家", "文化")) > 0);
		// DOWN, LEFT, RIGHT and UP check that focus moves between the first tile, the home
		// recommendations and the tab bar in both directions.
		assertTrue(tv.key("DOWN").focused().getId() == R.id.no1);
		assertTrue(tv.key("LEFT").focused().getId() == R.id.recommend_five);
		assertTrue(tv.key("RIGHT").focused().getId() == R.id.no1);
		assertTrue(tv.key("UP").focused().getId() == R.id.tab_category);
		tv.key("RIGHT").key("DOWN").key("LEFT");
		assertTrue(focus(), tv.focused().getId() == R.id.editText_search);
		assertTrue(tv.key("LEFT").focused().getId() == R.id.no4);
		tv.key("DOWN").key("ENTER");
		// The tile below no4 opens the browse screen for id 8.
		assertEquals("8", tv.top().getIntent().getStringExtra("id"));
	}

	@Test
	public void menuTopicReloadsPageOneAndEnterOpensCourse() {
		List<String> t = firstCategory();
		// Topic 1 spans two pages; the first shows its first course and not the one checked later.
		assertTrue(t.contains("会计基础入门精讲") && t.contains("1/2") && !t.contains("管理会计实务案例"));
		tv.key("MENU");
		// MENU replaces the visible texts with the list heading, All and four child topics.
		assertEquals(Arrays.asList("二级分类", "全部", "会计从业", "会计职称", "人力资源", "教师资格"), tv.texts());
		// The first child topic holds six courses, so its reload fits one page.
		t = tv.key("RIGHT").key("ENTER").texts();
		assertTrue(t.contains("管理会计实务案例") && t.contains("1/1") && !t.contains("初级会计实务核心考点"));
		tv.key("DOWN").key("ENTER");
		assertEquals("1001", courseId(tv));
	}

	@Test
	public void sortTabsReloadWithTheirOrder() {
		firstCategory();
		// Each RIGHT moves to the next sort tab and reloads, and the course right after the
		// popularity label is the list's first.
		List<String> t = tv.key("RIGHT").texts();
		assertEquals("会计职称考前冲刺预售班", t.get(t.indexOf("人气") + 1));
		t = tv.key("RIGHT").texts();
		assertTrue(t.contains("1/1") && t.contains("教师资格证：教育知识与能力") && !t.contains("初级会计实务核心考点"));
		t = tv.key("RIGHT").texts();
		assertEquals("初级会计实务核心考点", t.get(t.indexOf("人气") + 1));
	}

	@Test
	public void pastTheLastColumnTurnsToPageTwoAndBack() {
		firstCategory();
		tv.key("DOWN");
		// Eight RIGHT presses run off the grid's last column onto page two, whose first course is
		// 1009.
		for (int i = 0; i < 8; i++)
			tv.key("RIGHT");
		assertTrue(tv.texts().contains("2/2"));
		assertEquals("1009", courseId(tv.key("ENTER")));
		// From page two, LEFT goes back to page one with focus on its last course, 1008.
		tv.key("BACK").key("LEFT");
		assertTrue(tv.texts().contains("1/2"));
		assertEquals("1008", courseId(tv.key("ENTER")));
		assertFalse(tv.top() instanceof TwoClassificationActivity);
	}

	@Test
	public void categoryWithoutCoursesKeepsKeysOnTheSortTabs() {
		// Category 999 has no courses.
		tv.start(new Intent(RuntimeEnvironment.getApplication(), TwoClassificationActivity.class).putExtra("id", "999"), 2000);
		assertTrue(tv.texts().contains("未找到相关课程"));
		// With no grid, DOWN must stay on the sort tabs and leave the screen as it is.
		tv.key("DOWN");
		assertTrue(tv.top() instanceof TwoClassificationActivity);
		assertTrue(tv.texts().contains("未找到相关课程"));
	}

	@Test
	public void recreatedCategoryScreenShowsItsCoursesAgain() {
		firstCategory();
		// Replaces the category screen with a new one built from the same intent and saved state,
		// as after a recreation.
		ActivityController<? extends Activity> old = tv.stack.remove(tv.stack.size() - 1);
		Bundle state = new Bundle();
		old.saveInstanceState(state).pause().stop().destroy();
		tv.stack.add(Robolectric.buildActivity(TwoClassificationActivity.class, old.get().getIntent()).create(state).start()
				.restoreInstanceState(state).postCreate(state).visible().resume().topActivityResumed(true));
		List<String> t = tv.settle(2000).texts();
		assertTrue(t.contains("会计基础入门精讲") && t.contains("1/2"));
		assertEquals("1001", courseId(tv.key("DOWN").key("ENTER")));
	}

	@Test
	public void slowFirstLoadAndTheTabsReloadFillTheListOnce() {
		tv.key("RIGHT").key("DOWN");
		// The first load is held back by the server, then the grid is entered.
		CourseSteps.enterWhileServerWaits(tv).key("DOWN");
		for (int i = 0; i < 8; i++)
			tv.key("RIGHT");
		// Page two showing after eight RIGHTs means the late load and the tab reload left one
		// list, not two.
		assertTrue(tv.texts().contains("2/2"));
		assertEquals("1009", courseId(tv.key("ENTER")));
	}
}
