/*
 * Builds ViewPager banner pages from IndexBanner entries. The constructor inflates every page up
 * front into mViews. instantiateItem adds the prebuilt view to the pager and destroyItem removes
 * it, so the same views are reused. An empty list yields four placeholder pages showing the
 * loading image and "loading......", and getCount reports 4 to match.
 */
package com.veldelin.tv.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.tv.R;
import com.veldelin.tv.entity.IndexBanner;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PosterViewAdapter extends PagerAdapter {
	private static final String TAG = "PosterViewAdapter";
	private Context mContext;
	private ImageLoader imageLoader;
	private List<IndexBanner> bannersList;
	/**
	 * One view per page, indexed by page position; its length is fixed at construction, so the
	 * banner list must not change size afterwards or getCount and this array disagree.
	 */
	private View[] mViews;
	private ImageLoaderHelper loaderHelper;
	
	public PosterViewAdapter(Context context, List<IndexBanner> list, ImageLoader imageLoader) {
		mContext = context;
		bannersList = list;
		this.imageLoader = imageLoader;
		loaderHelper = new ImageLoaderHelper(imageLoader, R.drawable.loading_pic);
		getPosterImage();
	}

	/**
	 * Each loop iteration overwrites this, so it ends up holding only the last page's title view.
	 */
	private TextView mTitle;

	/**
	 * 获取滚动条图片
	 */
	private void getPosterImage() {

		// The empty case builds exactly four placeholders; getCount relies on that same number.
		if (bannersList.size()<=0) {
			mViews = new View[4];
			for (int i = 0; i < 4; i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.index_banner_item, null);
				ImageView imageViewdef = (ImageView) view.findViewById(R.id.banner_bg);
				mTitle = (TextView) view.findViewById(R.id.banner_title);
				imageViewdef.setBackgroundResource(R.drawable.loading_pic);
				imageViewdef.setScaleType(ImageView.ScaleType.FIT_XY);
				mTitle.setText("loading......");
				mViews[i] = view;
				Log.i(TAG, "No mViews =" +mViews[i]);
			}
		}
		else
		{
			mViews = new View[bannersList.size()];
			for (int i = 0; i < bannersList.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.index_banner_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.banner_bg);
				mTitle = (TextView) view.findViewById(R.id.banner_title);
				// A null photoUrl keeps the loading_pic background and starts no image load.
				if (bannersList.get(i).photoUrl==null) {
					imageView.setBackgroundResource(R.drawable.loading_pic);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else{
					loaderHelper.displayImage(imageLoader, bannersList.get(i).photoUrl, imageView);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				
				// A null title shows empty text.
				if (bannersList.get(i).title==null) {
					mTitle.setText("");
				}
				else {
					mTitle.setText(bannersList.get(i).title);
				}
				mViews[i] = view;
				Log.i(TAG, "mViews =" +mViews[i]);
			}
		}
	}

	@Override
	public int getCount() {
		// Must equal mViews.length: an empty list gives 4, and three banners give 3.
		return bannersList.size()<=0 ? 4 : bannersList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return arg0 == arg1;
	}

	/**
	 * The view is only detached; mViews still holds it, so instantiateItem can add it again later.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViews[position], 0);
		return mViews[position];
	}


	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved by this adapter.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

}
