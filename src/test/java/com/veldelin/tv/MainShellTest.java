/*
 * Drives MainActivity_TV after launch. It pages the four tabs with RIGHT and LEFT, checks that the
 * network icon changes when the network drops, and tests the double-BACK exit. It also checks that
 * the update prompt appears only while the server reports a version above the app's. Each test
 * resets BackendServer and launches its own TvHost.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.MainActivity_TV;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs, the network icon, the update prompt, BACK twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	@Before
	public void setUp() {
		BackendServer.start().reset();
	}

	private static boolean shows(ImageView view, int drawable) {
		// Two drawables match when they share a ConstantState, which lets the shown icon be
		// compared with a resource without reading ids back from the view.
		return RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState() == view.getDrawable().getConstantState();
	}

	@Test
	public void tabsNetworkIconAndBackTwiceExits() {
		BackendServer.start().setUpdate(1, "1.0", "");
		TvHost tv = new TvHost().launch(4000);
		ImageView net = (ImageView) tv.top().findViewById(R.id.iv_net_state);
		assertTrue(shows(net, R.drawable.eth));
		String[] page = { "学习记录", "资格认证", "搜索历史", "升级与关于" };
		// Starting from tab 0, RIGHT number i must select tab i and show that page's label without
		// the previous page's label.
		for (int i = 1; i < 4; i++) {
			List<String> texts = tv.key("RIGHT").texts();
			assertEquals(i, MainActivity_TV.mPager.getCurrentItem());
			assertTrue(texts.contains(page[i]) && !texts.contains(page[i - 1]));
		}
		tv.key("LEFT").key("LEFT").key("LEFT");
		assertEquals(0, MainActivity_TV.mPager.getCurrentItem());
		tv.network(false).settle(100);
		assertTrue(shows(net, R.drawable.eth_n));
		tv.key("BACK").settle(1000);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		tv.key("BACK"); // 2.5 s after the first: only the tip again
		assertTrue(tv.top() instanceof MainActivity_TV);
		// A third BACK, soon after the second, exits and leaves no activity on top.
		tv.key("BACK");
		assertNull(tv.top());
	}

	@Test
	public void updatePromptOnlyForHigherServerVersion() {
		TvHost tv = new TvHost().launch(4000); // the stand-in serves version 2 (1.1.0), the app is 1 (1.0)
		assertTrue(tv.texts().contains("当前版本号：V 1.0\n最新版本号：V 1.1.0\n是否要升级？"));
		tv.key("BACK");
		assertTrue(tv.texts().contains("首页"));
		// With the server's version equal to the app's, the next launch must reach the main screen
		// without the upgrade button.
		tv.server.setUpdate(1, "1.0", "");
		tv.launch(6000); // after the splash ad the first start stored
		assertTrue(tv.top() instanceof MainActivity_TV);
		assertFalse(tv.texts().contains("立即升级"));
	}
}
