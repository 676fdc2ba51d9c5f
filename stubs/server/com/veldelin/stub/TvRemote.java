/*
 * The start command's host: starts the backend stand-in and the app under Robolectric from its
 * launcher entry, then reads standard input as a TV remote. Each line is a key (UP, DOWN, LEFT,
 * RIGHT, ENTER, BACK, MENU), IME (the on-screen keyboard's action key), "shot FILE.png", "wait MS", "start" (the launcher starts the app again),
 * "net off" / "net on" (the box's network unplugged / plugged in) or text for the focused field;
 * after each line it prints the current activity, the focused view, the visible texts, a new
 * toast and each intent handed on to another app.
 */
package com.veldelin.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvRemote {
	private static final java.util.List<String> KEYS = Arrays.asList("UP", "DOWN", "LEFT", "RIGHT", "ENTER", "BACK", "MENU");

	public static void main(String[] args) {
		JUnitCore.runClasses(TvRemote.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(0);
	}

	@Test
	public void remote() throws Exception {
		TvHost tv = new TvHost().launch(6000);
		show(tv);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			try {
				if (line.equals("start"))
					tv.launch(1500);
				else if (line.equals("net off") || line.equals("net on"))
					tv.network(line.equals("net on")).settle(line.equals("net on") ? 6000 : 1500);
				else if (tv.top() == null)
					continue;
				else if (KEYS.contains(line.toUpperCase()))
					tv.key(line.toUpperCase());
				else if (line.equals("IME"))
					tv.ime();
				else if (line.startsWith("shot "))
					shot(tv.window(), line.substring(5).trim());
				else if (line.startsWith("wait "))
					tv.settle(Long.parseLong(line.substring(5).trim()));
				else if (line.isEmpty())
					tv.settle(1000);
				else
					tv.type(line);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			show(tv);
		}
	}

	private static int toasts, handed;

	private static void show(TvHost tv) {
		if (tv.top() == null) {
			System.out.println("== the app has closed");
			return;
		}
		View focused = tv.focused();
		System.out.println("== " + tv.top().getClass().getSimpleName() + (tv.window() != tv.top().getWindow().getDecorView() ? " (dialog)" : ""));
		System.out.println("focus: " + (focused == null ? "-" : TvHost.describe(focused)));
		System.out.println("texts: " + String.join(" | ", tv.texts()));
		if (ShadowToast.shownToastCount() > toasts)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
		for (; handed < tv.outside.size(); handed++)
			System.out.println("handed on: " + tv.outside.get(handed).getAction() + " " + tv.outside.get(handed).getData() + " " + tv.outside.get(handed).getType());
	}

	private static void shot(View root, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
