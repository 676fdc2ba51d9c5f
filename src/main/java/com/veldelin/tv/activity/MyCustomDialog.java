/*
 * Builds a dialog from the dialog_custom layout with a tip text and two text buttons, OK and
 * cancel. Small setters change the labels, click listeners, visibility and focus of these views.
 * Callers supply all behaviour through the listeners; getOkText lets a listener read back which
 * label was set.
 */
package com.veldelin.tv.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldelin.tv.R;

public class MyCustomDialog extends Dialog {
	Context	context;
	View	contentView;
	TextView	tips, ok, cancel;

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
		tips = (TextView) contentView.findViewById(R.id.textView_dialog_tips);
		ok = (TextView) contentView.findViewById(R.id.textView_dialog_ok);
		cancel = (TextView) contentView.findViewById(R.id.textView_dialog_cancel);
		this.setContentView(contentView);
	}

	public void setOnCancelListener(View.OnClickListener clickListener) {
		cancel.setOnClickListener(clickListener);
	}

	public void setOnOklListener(View.OnClickListener clickListener) {
		ok.setOnClickListener(clickListener);
	}

	public TextView getTips() {
		return tips;
	}

	public void setTips(String tip) {
		tips.setText(tip);
	}

	public String getOkText() {
		return ok.getText().toString();
	}

	public void setOkText(String okText) {
		ok.setText(okText);
	}

	public void setCancelText(String cancelText) {
		cancel.setText(cancelText);
	}

	/**
	 * Hides cancel and makes sure OK is shown, for one-button prompts.
	 */
	public void setCancelGone() {
		ok.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.GONE);
	}

	/**
	 * One flag controls both clickability and focusability of OK.
	 */
	public void setOkFocusable(boolean focusable) {
		ok.setClickable(focusable);
		ok.setFocusable(focusable);
	}

	public void setcancelRequestFocus() {
		cancel.requestFocus();
	}

}
