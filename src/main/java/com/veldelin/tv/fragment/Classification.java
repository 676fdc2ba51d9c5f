/*
 * Finds 12 tile views in TILE_IDS order, registers this fragment as each tile's click and focus
 * listener, and keeps the tiles in FrameLayouts in that order. A tile that gains focus is brought
 * to the front and scaled up; one that loses focus is scaled back. A click opens
 * TwoClassificationActivity with the tile's list position plus one as the "id" extra. The static
 * mCertified is pointed at the first tile, and isLoading is set once all tiles are wired.
 */
package com.veldelin.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.veldelin.tv.R;
import com.veldelin.tv.activity.TwoClassificationActivity;
import com.veldelin.tv.widget.ScaleAnimEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页：3行×4列共12个分类磁贴，获得焦点时放大，点击进入该分类的课程列表
 */
public class Classification extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * The order of these IDs fixes each tile's list index, and so the category id sent on click;
	 * reordering them changes that mapping.
	 */
	private static final int[] TILE_IDS = { R.id.no1, R.id.no2, R.id.no3, R.id.no4, R.id.no5, R.id.no6,
			R.id.no7, R.id.no8, R.id.no9, R.id.no10, R.id.no11, R.id.no12 };
	private Context mContext;
	private View classificationView;
	public List<FrameLayout> FrameLayouts;// 按行排列的分类磁贴
	/**
	 * Static, so it outlives this fragment instance; it is reassigned on each onCreateView.
	 */
	public static FrameLayout mCertified;// 资格认证，首页向右时获得焦点
	public boolean isLoading = false;// 磁贴已就绪，可获得焦点
	public ScaleAnimEffect animEffect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		classificationView = inflater.inflate(R.layout.classification, container, false);
		animEffect = new ScaleAnimEffect();
		FrameLayouts = new ArrayList<FrameLayout>();
		for (int i = 0; i < TILE_IDS.length; i++) {
			FrameLayout tile = (FrameLayout) classificationView.findViewById(TILE_IDS[i]);
			tile.setOnClickListener(this);
			tile.setOnFocusChangeListener(this);
			FrameLayouts.add(tile);
		}
		// The first tile (R.id.no1) is exposed for focus from outside.
		mCertified = FrameLayouts.get(0);
		// Set only after every tile has its listeners, so outside code sees the flag once the
		// tiles are ready.
		isLoading = true;
		return classificationView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// 放大并置于最前
			v.bringToFront();
			// The shared effect object is reconfigured on every focus change, and a fresh
			// animation is created from it right after.
			animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200L);
		} else {
			animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200L);
		}
		Animation mAnimation = animEffect.createAnimation();
		v.startAnimation(mAnimation);
	}

	@Override
	public void onClick(View v) {
		// 分类id按磁贴顺序为1~12
		Intent intent = new Intent(mContext, TwoClassificationActivity.class);
		// For example, the third tile (index 2) sends "3". Only these tiles have this listener, so
		// indexOf always finds v.
		intent.putExtra("id", String.valueOf(FrameLayouts.indexOf(v) + 1));
		startActivity(intent);
	}
}
