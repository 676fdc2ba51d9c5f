package com.veldelin.tv.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller put into ViewPager.mScroller: every page change takes the same DURATION, whatever the
 * distance.
 */
public class FixedSpeedScroller extends Scroller {
	private static final int DURATION = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	// The four-argument startScroll also ends here.
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
