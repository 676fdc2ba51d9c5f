/*
 * ViewPager with a single switch that gates its key paging, touch interception and touch scrolling
 * alike.
 */
package com.veldelin.tv.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by keys and touch can be switched off (setScrollble(false)).
 */
public class ViewPagerEx extends ViewPager {
	/**
	 * Paging is on until setScrollble(false) is called.
	 */
	private boolean scrollble = true;

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		// When off, the key never reaches ViewPager and false lets other handlers take it.
		return scrollble && super.executeKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false when off leaves touches to the child views.
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When off, the pager consumes no touch at all.
		return scrollble && super.onTouchEvent(ev);
	}
}
