package com.veldelin.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that remembers how far from its top the selected row was at the last layout, so a
 * reload can put the selection back at the same place.
 */
public class SmoothScrollListView extends ListView {
	private int distance;

	public SmoothScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getDistance() {
		return distance;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		View selected = getSelectedView();
		if (selected != null) {
			distance = selected.getTop();
		}
	}
}
