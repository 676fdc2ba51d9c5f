/*
 * Stand-in for the Android TV device, for the start command (TvRemote) and the tests: under
 * Robolectric it starts the app from its launcher entry with the backend stand-in running, runs
 * the main looper in step with real time, opens the activities and services the app starts,
 * hands results back, and delivers remote-control keys to the top window.
 */
package com.veldelin.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

public class TvHost {
	private static final long STEP = 50;
	public final BackendServer server = BackendServer.start();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private final Application app = RuntimeEnvironment.getApplication();
	/** Intents for other apps (e.g. the package installer), which the device hands on. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();
	private int startId;
	/** Set while the host runs the app: a System.exit then ends the app, not the JVM. */
	private static volatile boolean running;

	static {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				if (running)
					throw new Exit();
			}
		});
	}

	private static class Exit extends SecurityException {
	}

	public TvHost() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(true);
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai")); // the box's clock is set to China time
		org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames come with the clock, so an endless animation does not stall it
		for (String url : server.videoUrls())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** The box's wired network plugged in or out; the system announces it by a sticky broadcast. */
	public TvHost network(boolean up) {
		NetworkInfo eth = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, eth);
		cm.setActiveNetworkInfo(up ? eth : null);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		return this;
	}

	/** Starts the launcher activity and lets the app run for the given time. */
	public TvHost launch(long ms) {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		return settle(ms);
	}

	/** Opens an activity by intent, as another screen of the app would, and lets it run for ms. */
	public TvHost start(Intent intent, long ms) {
		open(intent, -1);
		return settle(ms);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper, services and activity changes for ms of real and simulated time. */
	public TvHost settle(long ms) {
		for (long t = 0; t < ms; t += STEP) {
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			try {
				running = true;
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			} catch (Exit e) {
				exited();
			} finally {
				running = false;
			}
			follow();
		}
		View root = top() == null ? null : window(); // a frame: runs scrolls and animations
		if (root != null && root.getWidth() > 0)
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return this;
	}

	/** The app ended its process: every activity and service goes. */
	private void exited() {
		for (ActivityController<? extends Activity> c : stack)
			c.get().finish();
		for (ServiceController<? extends Service> sc : services.values())
			sc.destroy();
		services.clear();
	}

	private void follow() {
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<?> cls = Class.forName(service.getComponent().getClassName());
				ServiceController<? extends Service> sc = services.get(cls);
				if (sc == null) {
					sc = Robolectric.buildService(cls.asSubclass(Service.class), service).create();
					services.put(cls, sc);
				}
				sc.withIntent(service).startCommand(0, ++startId);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		while ((service = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> sc = services.remove(classOf(service));
			if (sc != null)
				sc.destroy();
		}
		Activity top = top();
		ShadowActivity.IntentForResult started;
		while (top != null && (started = shadowOf(top).getNextStartedActivityForResult()) != null)
			open(started.intent, started.requestCode);
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> done = stack.get(i);
			if (!done.get().isFinishing())
				continue;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			done.pause().stop().destroy();
			if (wasTop && !stack.isEmpty()) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				if (!below.get().isFinishing()) {
					if (requests.remove(done.get()) >= 0)
						shadowOf(below.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
					below.restart().resume();
				}
			}
		}
		if (top() != null)
			topTask(top().getComponentName());
	}

	private void topTask(android.content.ComponentName c) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = c;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void open(Intent intent, int requestCode) {
		if (intent.getComponent() == null) {
			outside.add(intent);
			return;
		}
		Class<? extends Activity> cls = classOf(intent).asSubclass(Activity.class);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
			for (ActivityController<? extends Activity> c : stack)
				if (c.get().getClass() == cls)
					for (int i = stack.indexOf(c); i < stack.size(); i++)
						stack.get(i).get().finish();
		Activity previous = top();
		if (previous != null && !previous.isFinishing())
			stack.get(stack.size() - 1).pause();
		topTask(intent.getComponent());
		// laid out before onResume's work can answer, as the device's first traversal comes first
		stack.add(Robolectric.buildActivity(cls, intent).create().start().postCreate(null).visible().resume().topActivityResumed(true));
		requests.put(top(), requestCode);
		if (previous != null && !previous.isFinishing())
			stack.get(stack.size() - 2).stop();
	}

	/** The top focusable window's root: a dialog or popup over the activity, or the activity. */
	public View window() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object wmg = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews"), params = global.getDeclaredField("mParams");
			views.setAccessible(true);
			params.setAccessible(true);
			List<?> v = (List<?>) views.get(wmg), p = (List<?>) params.get(wmg);
			for (int i = v.size() - 1; i >= 0; i--) {
				View root = (View) v.get(i);
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p.get(i);
				if (root.isShown() && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
					// a dialog its activity showed before its own window came up lies above that window
					for (int j = i - 1; lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && j >= 0; j--) {
						WindowManager.LayoutParams d = (WindowManager.LayoutParams) p.get(j);
						if (d.token == lp.token && ((View) v.get(j)).isShown() && (d.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
							return (View) v.get(j);
					}
					return root;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return top().getWindow().getDecorView();
	}

	/** A remote key (UP, DOWN, LEFT, RIGHT, ENTER, BACK, MENU): dispatched as the device does, moving focus when nothing takes it. */
	public TvHost key(String name) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + (name.equals("UP") || name.equals("DOWN") || name.equals("LEFT") || name.equals("RIGHT") ? "DPAD_" + name : name.equals("ENTER") ? "DPAD_CENTER" : name));
		View root = window();
		boolean handled = false;
		try {
			running = true;
			handled = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} catch (Exit e) {
			exited();
			return settle(1500);
		} finally {
			running = false;
		}
		int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
				: code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
		if (!handled && direction != 0) {
			View focused = root.findFocus();
			View next = focused != null ? focused.focusSearch(direction) : FocusFinder.getInstance().findNextFocus((ViewGroup) root, null, direction);
			if (next != null)
				next.requestFocus(direction);
		}
		return settle(1500);
	}

	/** Types text into the focused field. */
	public TvHost type(String text) {
		View focused = window().findFocus();
		if (!(focused instanceof EditText))
			throw new IllegalStateException("no text field has the focus");
		((EditText) focused).setText(text);
		((EditText) focused).setSelection(text.length());
		return settle(300);
	}

	/** The on-screen keyboard's action key (search, go, done) on the focused field. */
	public TvHost ime() {
		EditText field = (EditText) window().findFocus();
		shadowOf(top()).setCurrentFocus(field);
		field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		return settle(1500);
	}

	public static String describe(View v) {
		String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
	}

	/** Every non-empty text on screen in the top window, in layout order. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(window(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown() || v.getAlpha() == 0 || !v.getGlobalVisibleRect(new android.graphics.Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public View focused() {
		return window().findFocus();
	}
}
