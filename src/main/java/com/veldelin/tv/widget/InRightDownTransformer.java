package com.veldelin.tv.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages in [-1,1] shift vertically by position times the page height and fade by |position|. At
 * -0.5 on an 800px page: translationY -400, alpha 0.5.
 */
public class InRightDownTransformer implements ViewPager.PageTransformer {
	
	@Override
	public void transformPage(View view, float position) {
		int pageHeight = view.getHeight();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(1);
			view.setTranslationY(0);

		} else if (position <= 0) { // [-1,0]
			view.setTranslationY(pageHeight * position);
			view.setAlpha(1 + position);
		} else if (position <= 1) { // (0,1]
			view.setTranslationY(view.getHeight() * position);
			view.setAlpha(1 - position);
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setTranslationY(0);
			view.setAlpha(1);
		}
	}
}
