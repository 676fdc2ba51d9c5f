/*
 * Base for adapter-backed views with optional selection and click listeners; subclasses call
 * fireOnSelected when their selection changes and performItemClick when an item is activated, and
 * supply getAdapter and setAdapter themselves. Listeners are plain fields, replaced by each setter
 * call, and both hooks pass this view as the parent.
 */
package com.veldelin.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * The project's own AdapterView: an adapter-backed ViewGroup with the item selected and item click
 * listeners (base of GalleryEx).
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView<?> parent);
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemSelectedListener mOnItemSelectedListener;
	private OnItemClickListener mOnItemClickListener;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * With no listener set the call does nothing, so a subclass can report every selection change
	 * without checking first.
	 */
	protected void fireOnSelected(View view, int position, long id) {
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, view, position, id);
		}
	}

	/**
	 * Returns false with no click listener and plays no sound; otherwise it sounds the click
	 * before calling the listener and returns true, so callers can tell whether the click was
	 * handled.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		// Android plays this only if sound effects are enabled for the view.
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
