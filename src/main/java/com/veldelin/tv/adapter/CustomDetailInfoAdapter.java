/*
 * Binds Custom_courseDetailInfo entries to custom_detail_item rows showing cover image, title,
 * total lesson count and watched lesson count. Images go through one ImageLoaderHelper built in
 * the constructor. Whenever a new row view is inflated while CustomDetailFragment.isRequest is
 * true, focus moves to that fragment's static pageNumber view.
 */
package com.veldelin.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.tv.R;
import com.veldelin.tv.entity.Custom_courseDetailInfo;
import com.veldelin.tv.fragment.CustomDetailFragment;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustomDetailInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader imageLoader;
	private List<Custom_courseDetailInfo> mList;
	private ImageLoaderHelper loaderHelper;


	public CustomDetailInfoAdapter(Context context,
			List<Custom_courseDetailInfo> list, ImageLoader imageLoader) {
		mContext = context;
		mList = list;
		this.imageLoader = imageLoader;
		// Built once with the shared loader and the loading_pic drawable, then reused for every
		// row.
		loaderHelper = new ImageLoaderHelper(imageLoader, R.drawable.loading_pic);
	}

	@Override
	public int getCount() {
		// No null guard, so the list given to the constructor must not be null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the root layout params declared in the row XML are not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.custom_detail_item, null);
			holder = new ViewHolder();

			holder.mImage = (ImageView) convertView.findViewById(R.id.pic);
			holder.mTitleName = (TextView) convertView.findViewById(R.id.name);
			holder.mCourseNumber = (TextView) convertView
					.findViewById(R.id.class_hour_number);
			holder.mHaveLearnedNumber = (TextView) convertView
					.findViewById(R.id.have_learned_number);

			// Runs only when a row is first inflated, not when one is recycled, so focus is pulled
			// only while new views are being created.
			if (CustomDetailFragment.isRequest) {
				CustomDetailFragment.pageNumber.requestFocus();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		loaderHelper.displayImage(imageLoader,
				mList.get(position).largeCoursePhoto, holder.mImage);
		holder.mTitleName.setText(mList.get(position).courseTitle);
		// class_hour_number and have_learned_number are resource format strings filled with this
		// entry's total and watched counts.
		holder.mCourseNumber.setText(String.format(
				mContext.getString(R.string.class_hour_number),
				mList.get(position).courseContentCount));
		holder.mHaveLearnedNumber.setText(String.format(
				mContext.getString(R.string.have_learned_number),
				mList.get(position).watchCourseContentCount));

		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitleName;
		private TextView mCourseNumber;
		private TextView mHaveLearnedNumber;
	}

}
