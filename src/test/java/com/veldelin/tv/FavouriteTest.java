/*
 * Covers favouriting a course from its detail screen. Without an account the favourites live in
 * the app's local collection held by AppContext, and at login they move to the account. With an
 * account the server keeps them, and a failed request shows a tip. The app field is the running
 * Robolectric application, so the tests read and write the same local collection that the screens
 * use.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldelin.app.AppContext;
import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.entity.KnowledgeBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
	private TvHost tv;
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
	}

	@Test
	public void withoutAccountFavouritesStayInLocalFile() throws Exception {
		CourseSteps.detail(tv, "1001").key("RIGHT").key("ENTER");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(tv.texts().contains("已收藏"));
		assertEquals(1001, app.getLocalCollection().get(0).courseId);
		tv.key("ENTER");
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(app.getLocalCollection().isEmpty());
		KnowledgeBaseInfo info = new KnowledgeBaseInfo();
		info.setId("1001");
		assertTrue(app.saveLocalCollection(info));
		// A second save of the same course returns false, so the local collection takes no
		// duplicates. The screen still shows the unfavourited state, so the ENTER that follows
		// reports that it is already favourited and the size stays one.
		assertFalse(app.saveLocalCollection(info));
		tv.key("ENTER");
		assertEquals("您已经收藏了!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.getLocalCollection().size());
	}

	@Test
	public void localFavouritesMoveToAccountAtLogin() throws Exception {
		tv.server.setUpdate(1, "1.0", "");
		CourseSteps.detail(tv.launch(6000), "1002").key("RIGHT").key("ENTER").key("BACK");
		CourseSteps.login(tv);
		// After login the local collection is null, not just empty, once its items have moved to
		// the account.
		assertNull(app.getLocalCollection());
		assertTrue(CourseSteps.detail(tv, "1002").texts().contains("已收藏"));
	}

	@Test
	public void accountFavouritesAreKeptByServer() throws Exception {
		CourseSteps.detail(CourseSteps.login(tv), "1001").key("RIGHT").key("ENTER");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		CourseSteps.detail(tv, "1001").key("RIGHT");
		assertTrue(tv.texts().contains("已收藏"));
		tv.key("ENTER");
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(CourseSteps.detail(tv, "1001").texts().contains("已收藏"));
		// In account mode nothing is written to the local collection, so it is expected to stay
		// null.
		assertNull(app.getLocalCollection());
	}

	@Test
	public void failedAccountFavouriteShowsTip() throws Exception {
		CourseSteps.detail(CourseSteps.login(tv), "1001").key("RIGHT");
		// This ENTER runs while the proxy properties point at a closed port, so the favourite
		// request fails and the failure toast appears.
		CourseSteps.whileServerUnreachable(() -> tv.key("ENTER").settle(1000));
		assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
	}
}
