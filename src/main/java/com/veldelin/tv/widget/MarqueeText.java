package com.veldelin.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title that scrolls without focus: startScroll marks it selected, which runs the marquee while
 * the ellipsize mode is MARQUEE, repeating without end.
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMarqueeRepeatLimit(-1);
	}

	public float getTextWidth() {
		return getPaint().measureText(getText().toString());
	}

	public void startScroll() {
		setSelected(true);
	}

	public void stopScroll() {
		setSelected(false);
	}
}
