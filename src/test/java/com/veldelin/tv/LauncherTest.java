/*
 * Resolves the package's launch intent and checks that it names the splash activity. It then
 * builds that activity with the same intent and looks for its background view.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.veldelin.stub.BackendServer;
import com.veldelin.tv.activity.SplashAcitivity;

/** The manifest's launcher entry starts the splash screen, which shows its background. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherOpensSplash() {
		BackendServer.start().reset();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.veldelin.tv");
		assertEquals(SplashAcitivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start, resume and makes the window visible, so the layout is
		// inflated before findViewById.
		Activity splash = Robolectric.buildActivity(SplashAcitivity.class, launch).setup().get();
		assertNotNull(splash.findViewById(R.id.background));
	}
}
