/*
 * Drives the purchase path of a paid course with remote keys: without an account the buy button
 * leads to login, and with one it opens the buy screen. On that screen the balance options refuse
 * payment and the QR-code option opens a payment-code screen. A purchase recorded on the server
 * while the buy screen is open turns the detail button into play. Each test resets the shared
 * BackendServer before it builds a fresh TvHost.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.BuyCourseActivity;
import com.veldelin.tv.activity.LoginActivity_TV;
import com.veldelin.tv.activity.PlayerActivity;
import com.veldelin.tv.activity.SaoMaActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	private TvHost tv;

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
	}

	@Test
	public void buyingWithoutAccountAsksToLogIn() {
		assertTrue(CourseSteps.detail(tv, "1009").texts().containsAll(Arrays.asList("￥128.00", "购买")));
		assertTrue(tv.key("ENTER").top() instanceof LoginActivity_TV);
	}

	@Test
	public void buyScreenPaysUnpaidOrShowsPaymentCode() {
		CourseSteps.detail(CourseSteps.login(tv), "1009").key("ENTER");
		assertTrue(tv.top() instanceof BuyCourseActivity);
		assertTrue(tv.texts().containsAll(Arrays.asList("管理会计实务案例", "￥128.0", "(余额:0.0元)")));
		tv.key("RIGHT").key("RIGHT").key("ENTER");
		assertEquals("余额不足，请到网站充值", ShadowToast.getTextOfLatestToast());
		// The toast is cleared so that the next assertion proves the second press raised its own
		// insufficient-balance toast and is not reading the one left from the first press.
		ShadowToast.reset();
		tv.key("RIGHT").key("ENTER");
		assertEquals("余额不足，请到网站充值", ShadowToast.getTextOfLatestToast());
		tv.key("LEFT").key("LEFT").key("ENTER");
		assertTrue(tv.top() instanceof SaoMaActivity);
		assertTrue(tv.texts().containsAll(Arrays.asList("微信支付", "请使用微信扫描二维码支付")));
		assertEquals(View.VISIBLE, tv.top().findViewById(R.id.imageView_erweima).getVisibility());
		// Three ENTER presses on the payment-code screen are expected to end on the screen that
		// shows the Alipay label.
		tv.key("ENTER").key("ENTER").key("ENTER");
		assertTrue(tv.texts().contains("支付宝支付"));
	}

	@Test
	public void purchaseMadeMeanwhileUnlocksPlay() {
		CourseSteps.detail(CourseSteps.login(tv), "1009").key("ENTER");
		// The purchase is added after the buy screen is already open, so the detail screen must
		// reload its state when BACK returns to it instead of keeping the price button.
		tv.server.addPurchase("student", "1009");
		assertTrue(tv.key("BACK").settle(1000).texts().contains("播放"));
		assertTrue(tv.key("ENTER").settle(1000).top() instanceof PlayerActivity);
	}
}
