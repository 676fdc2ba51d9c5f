package com.veldelin.tv.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth effect: the page moving left stays in place, the page coming from the right slides in
 * under it, fading in and growing from MIN_SCALE.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) { // [-Infinity,-1)
			view.setAlpha(0);
		} else if (position <= 0) { // [-1,0]
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else if (position <= 1) { // (0,1]
			view.setAlpha(1 - position);
			// 抵消默认的滑动，页面留在原处
			view.setTranslationX(pageWidth * -position);
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else { // (1,+Infinity]
			view.setAlpha(0);
		}
	}
}
