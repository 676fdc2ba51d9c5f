/*
 * Holds one set of scale bounds and a duration, set through setAttributs, and turns them into a
 * new animation on each createAnimation call, so one instance can produce the same zoom for many
 * views.
 */
package com.veldelin.tv.widget;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Builds the focus zoom: a ScaleAnimation about the view's centre that keeps its end scale.
 */
public class ScaleAnimEffect {
	private float fromXScale;
	private float toXScale;
	private float fromYScale;
	private float toYScale;
	private long duration;

	/**
	 * Values stay until the next call; for example (1f, 1.1f, 1f, 1.1f, 200) gives a 10 percent
	 * zoom in over 200 ms.
	 */
	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		// Pivot 0.5 relative to self puts the scaling point at the view's centre.
		ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Without fill-after the view would jump back to its start scale when the animation ends.
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}
}
