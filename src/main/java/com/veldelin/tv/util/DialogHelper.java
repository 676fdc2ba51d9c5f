/*
 * Keeps at most one dialog in a static field. Each show first dismisses the previous dialog, then
 * creates and shows a new one with the given layout. dismissSearchToast closes whichever dialog is
 * currently shown.
 */
package com.veldelin.tv.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldelin.tv.R;

/**
 * 全局唯一的"请稍候"提示框
 */
public class DialogHelper {

	private static Dialog dialog;

	public static void showWaitToast(Context context) {
		show(context, LayoutInflater.from(context).inflate(R.layout.wait_toast_layout, null));
	}

	public static void setSearchMsg(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.search_toast_layout, null);
		((TextView) view.findViewById(R.id.search_dialog_msg)).setText(msg);
		show(context, view);
	}

	/**
	 * Synchronized, so dismissing the old dialog and creating the new one do not interleave
	 * between threads.
	 */
	private static synchronized void show(Context context, View view) {
		dismissSearchToast();
		dialog = new Dialog(context, R.style.dialog_user);
		dialog.setContentView(view);
		dialog.show();
	}

	/** 关闭正在显示的提示框，可在任意线程调用 */
	public static synchronized void dismissSearchToast() {
		if (dialog != null) {
			dialog.dismiss();
			// Cleared after dismiss, so a second call does nothing.
			dialog = null;
		}
	}
}
