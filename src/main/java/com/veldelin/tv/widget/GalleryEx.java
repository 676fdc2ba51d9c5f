package com.veldelin.tv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Horizontal cover-flow for the remote: one child per item, laid out side by side around the
 * selected one, which sits centerOffset px off the middle, zoomed by the scale ratio and drawn
 * on top. LEFT/RIGHT move the selection (onItemSelected), ENTER clicks it (onItemClick).
 */
public class GalleryEx extends AdapterView<SpinnerAdapter> {
	private SpinnerAdapter mAdapter;
	private int mSelected = -1;
	private int mNotified = -1;
	private int mSpacing;
	private int mAnimationDuration = 400;
	private int mCenterOffset;
	private float mUnselectedAlpha = 1f;
	private float mScaleX = 1f;
	private float mScaleY = 1f;
	private boolean mOriginalZoom = true;
	/** Shift of the row while it glides to the new selection. */
	private float mOffset;
	private ValueAnimator mAnimator;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}
	};

	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		removeAllViews();
		mSelected = 0;
		mNotified = -1;
		fillChildren();
	}

	public void setSpacing(int spacing) {
		mSpacing = spacing;
	}

	public void setAnimationDuration(int animationDuration) {
		mAnimationDuration = animationDuration;
	}

	public void setCerterOffset(int centerOffset) {
		mCenterOffset = centerOffset;
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
	}

	public void setScaleRatio(float scaleX, float scaleY) {
		mScaleX = scaleX;
		mScaleY = scaleY;
	}

	/** true: the selected child grows by the scale ratio; false: the others shrink by it. */
	public void setGalleryOriginalZoom(boolean originalZoom) {
		mOriginalZoom = originalZoom;
	}

	// Binds every item again, handing each getView its current child.
	private void fillChildren() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = getChildAt(i);
			View child = mAdapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(child, i);
			}
		}
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		mSelected = count == 0 ? -1 : Math.max(0, Math.min(mSelected, count - 1));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (height * mScaleY) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mSelected < 0) {
			return;
		}
		float center = (r - l) / 2f + mCenterOffset;
		int centerY = (b - t) / 2;
		View selected = getChildAt(mSelected);
		int left = (int) (center + mOffset) - selected.getMeasuredWidth() / 2;
		layoutChild(selected, left, centerY, center);
		int x = left + selected.getMeasuredWidth() + mSpacing;
		for (int i = mSelected + 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			layoutChild(child, x, centerY, center);
			x += child.getMeasuredWidth() + mSpacing;
		}
		x = left - mSpacing;
		for (int i = mSelected - 1; i >= 0; i--) {
			View child = getChildAt(i);
			x -= child.getMeasuredWidth();
			layoutChild(child, x, centerY, center);
			x -= mSpacing;
		}
		// The first selection is reported once the gallery is laid out, when the listener is set.
		if (mNotified != mSelected) {
			mNotified = mSelected;
			post(new Runnable() {
				@Override
				public void run() {
					fireOnSelected(getChildAt(mSelected), mSelected, mAdapter.getItemId(mSelected));
				}
			});
		}
	}

	// Zoom and alpha follow the child's distance from the centre, full at the centre.
	private void layoutChild(View child, int left, int centerY, float center) {
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		child.layout(left, centerY - h / 2, left + w, centerY - h / 2 + h);
		float f = Math.max(0f, 1f - Math.abs(left + w / 2f - center) / Math.max(1, w + mSpacing));
		float sx = 1f + (mScaleX - 1f) * f;
		float sy = 1f + (mScaleY - 1f) * f;
		if (!mOriginalZoom) {
			sx /= mScaleX;
			sy /= mScaleY;
		}
		child.setPivotX(w / 2f);
		child.setPivotY(h / 2f);
		child.setScaleX(sx);
		child.setScaleY(sy);
		child.setAlpha(mUnselectedAlpha + (1f - mUnselectedAlpha) * f);
	}

	// The selected child is drawn last, over its neighbours.
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (mSelected < 0 || mSelected >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return mSelected;
		}
		return i >= mSelected ? i + 1 : i;
	}

	private void moveTo(int position) {
		View target = getChildAt(position);
		// The new selection starts where it is now and glides to the centre.
		mOffset = target.getLeft() + target.getWidth() / 2f - (getWidth() / 2f + mCenterOffset);
		mSelected = position;
		mNotified = position;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, 0f);
		mAnimator.setDuration(mAnimationDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.start();
		requestLayout();
		fireOnSelected(target, position, mAdapter.getItemId(position));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mSelected > 0) {
				moveTo(mSelected - 1);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mSelected >= 0 && mSelected < getChildCount() - 1) {
				moveTo(mSelected + 1);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mSelected >= 0 && !event.isCanceled()) {
			performItemClick(getChildAt(mSelected), mSelected, mAdapter.getItemId(mSelected));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
