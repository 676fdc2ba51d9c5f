/*
 * Shows each string in the list as a second_title_item row. The row at the static
 * ScreeningDialog.selectIndex is colored white and every other row gray. The index is read on each
 * getView call, so the highlight moves only when the rows are rebuilt.
 */
package com.veldelin.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.tv.R;
import com.veldelin.tv.activity.ScreeningDialog;

import java.util.List;

/**
 * 二级分类筛选菜单（"全部"加各子分类名），当前选中项ScreeningDialog.SelectIndex高亮
 */
public class ScreeningAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public ScreeningAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHv = null;
		// A row is inflated only when there is no view to recycle. The HolderView tag keeps the
		// TextView, so recycled rows skip findViewById.
		if (convertView == null) {
			mHv = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.second_title_item, parent, false);
			mHv.textView = (TextView) convertView.findViewById(R.id.second_title);
			convertView.setTag(mHv);
		} else {
			mHv = (HolderView) convertView.getTag();
		}
		mHv.textView.setText(mList.get(position));
		// Both branches set a color, because a recycled row may still be white from its earlier
		// position.
		if (position == ScreeningDialog.selectIndex) {
			mHv.textView.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			mHv.textView.setTextColor(mContext.getResources().getColor(R.color.gray_91969e));
		}
		return convertView;
	}

	/**
	 * Per-row cache of the text view, stored as the row's tag.
	 */
	class HolderView {
		TextView textView;
	}
}
