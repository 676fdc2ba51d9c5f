package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.MainActivity_TV;
import com.veldelin.tv.activity.SearchResultActivity;
import com.veldelin.tv.fragment.SearchFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Search tab, its history and the result grid ("会计" matches 12 courses, "学" 7). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private TvHost tv;
	private final SharedPreferences history = RuntimeEnvironment.getApplication().getSharedPreferences("history", 0);

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
		tv.server.setUpdate(1, "1.0", "");
	}

	/**
	 * The flag is static, so it outlives this test instance and would otherwise still be set when
	 * the next test starts.
	 */
	@After
	public void tearDown() {
		SearchFragment.isReset = false; // set by every result screen, consumed only when the main screen resumes
	}

	/** From the launcher to the search tab's button (blank) or its text box. */
	private TvHost searchTab(boolean box) {
		tv.launch(6000).key("RIGHT").key("RIGHT").key("DOWN");
		return box ? tv.key("LEFT") : tv;
	}

	@Test
	public void keywordSearchShowsCountAndIsKeptInHistory() {
		// The typed text has a space, yet the count screen and history both show "会计", so the
		// space is dropped before searching. Twelve matches on two pages here and seven on one
		// page below put a page at 7 to 11 courses.
		searchTab(true).type("会 计").ime();
		List<String> t = tv.texts();
		assertTrue(t.contains("共找到12门课程") && t.contains("1/2"));
		// History is written by the time the search tab is back on top.
		tv.key("BACK");
		assertEquals("会计", history.getString("search_history", null));
		// DOWN from the box reaches the first history entry, and ENTER reopens the result screen
		// with that keyword as its extra.
		tv.key("DOWN").key("ENTER");
		assertEquals("会计", tv.top().getIntent().getStringExtra("Keyword"));
		// From the result screen, DOWN then ENTER opens the first course, 1001.
		tv.key("DOWN").key("ENTER");
		assertEquals("1001", BrowseTest.courseId(tv));
	}

	@Test
	public void blankKeywordWarnsAndNoMatchShowsNotFound() {
		// ENTER on the blank button only warns and keeps the main screen on top.
		searchTab(false).key("ENTER");
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(tv.top() instanceof MainActivity_TV);
		// A keyword with no match still opens the result screen, showing the not-found text
		// instead of a grid.
		tv.key("LEFT").type("zzzq").ime();
		assertTrue(tv.top() instanceof SearchResultActivity);
		assertTrue(tv.texts().contains("未找到相关课程"));
	}

	@Test
	public void historyKeepsNineNewestFirstAndClears() {
		// Seeds a full history of nine entries, k1 newest.
		history.edit().putString("search_history", "k1---k2---k3---k4---k5---k6---k7---k8---k9").commit();
		// Searching a keyword already in the history leaves the list and its order unchanged, as
		// the next assertion checks.
		searchTab(true).type("k3").ime().key("BACK");
		assertEquals("k1---k2---k3---k4---k5---k6---k7---k8---k9", history.getString("search_history", null));
		// A new keyword goes to the front and the oldest, k9, is dropped, so the list stays at
		// nine.
		tv.type("Java").ime().key("BACK");
		assertEquals("Java---k1---k2---k3---k4---k5---k6---k7---k8", history.getString("search_history", null));
		assertFalse(tv.texts().contains("k9"));
		// Four DOWNs from the box reach the clear button; clearing removes the key entirely, so
		// the preference reads null.
		tv.key("DOWN").key("DOWN").key("DOWN").key("DOWN").key("ENTER");
		assertNull(history.getString("search_history", null));
		assertFalse(tv.texts().contains("Java"));
	}

	@Test
	public void lastShortRowClampsTheCursor() {
		// Opens the result screen directly with "学", whose seven matches fit on one page.
		tv.start(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("Keyword", "学"), 3000);
		assertTrue(tv.texts().contains("1/1"));
		// These moves end on the short last row, and the test expects course 1801 there. It
		// expects the same course again after BACK and a DOWN then UP.
		tv.key("DOWN").key("RIGHT").key("RIGHT").key("RIGHT").key("DOWN").key("RIGHT");
		assertEquals("1801", BrowseTest.courseId(tv.key("ENTER")));
		tv.key("BACK").key("DOWN").key("UP");
		assertEquals("1801", BrowseTest.courseId(tv.key("ENTER")));
	}
}
