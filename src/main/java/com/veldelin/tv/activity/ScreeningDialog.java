/*
 * Shows a grid of name strings in a dialog and, when one is clicked, passes the URL at the same
 * position to the MenuSelectListener and closes. Names and URLs are parallel lists, so grid
 * position i maps to mUrl.get(i), and mUrl must be at least as long as the name list. The chosen
 * position is kept in the static selectIndex, which outlives the dialog and preselects that cell
 * the next time any instance opens.
 */
package com.veldelin.tv.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veldelin.tv.R;
import com.veldelin.tv.adapter.ScreeningAdapter;
import com.veldelin.tv.fragment.TwoClassificationFragment;

import java.util.List;

public class ScreeningDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context mContext;
	private GridView mGridView;
	private List<String> nameItem;
	private List<String> mUrl;
	/**
	 * Static, so it is shared by every instance and survives dismissal; it starts at 0, the first
	 * cell.
	 */
	public static int selectIndex = 0;
	private TwoClassificationFragment.MenuSelectListener mMenuSelectListener;
	private ScreeningAdapter screeningAdapter;

	public ScreeningDialog(Context context, int theme, List<String> item,
			List<String> url, TwoClassificationFragment.MenuSelectListener myListener) {
		super(context, theme);
		mContext = context;
		nameItem = item;
		mUrl = url;
		mMenuSelectListener = myListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_screening_layout);
		initView();

	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.second_list);
		screeningAdapter = new ScreeningAdapter(mContext, nameItem);
		mGridView.setAdapter(screeningAdapter);
		mGridView.requestFocus();
		// Runs after setAdapter so the saved index points into the loaded items.
		mGridView.setSelection(selectIndex);
		screeningAdapter.notifyDataSetChanged();
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("position = " + position);
		// Stored before dismiss so the next dialog highlights the item just chosen.
		selectIndex = position;
		mMenuSelectListener.refreshActivity(mUrl.get(position));
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and Back both close the dialog, but the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
}
