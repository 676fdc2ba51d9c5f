/*
 * Binds self-selected course packages to custom_detail_item rows showing the picture, package
 * title, total lesson count and watched lesson count. If the image loader is not yet initialised,
 * the first bind sets it up with its default configuration. Views are reused through a ViewHolder
 * stored in the row's tag.
 */
package com.veldelin.tv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.tv.R;
import com.veldelin.tv.entity.Custom_courseInfo;
import com.veldelin.tv.fragment.ZiXuanFragment;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 自选课程
 */

public class ZiXuanAdapter extends BaseAdapter {
	private Context mContext;
	private List<Custom_courseInfo> mList;
	private ImageLoaderHelper loaderHelper;
	private ImageLoader imageLoader;

	public ZiXuanAdapter(Context context,
			List<Custom_courseInfo> list, ImageLoader imageLoader) {
		mContext = context;
		mList = list;
		this.imageLoader = imageLoader;
		loaderHelper = new ImageLoaderHelper(imageLoader,
				R.drawable.loading_pic);
	}

	@Override
	public int getCount() {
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Initialising here lets the first getView call display images even if the loader has not
		// been set up elsewhere.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.custom_detail_item, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.pic); // 图片
			holder.mTitleName = (TextView) convertView.findViewById(R.id.name); // 套餐名
			holder.mCourseNumber = (TextView) convertView.findViewById(R.id.class_hour_number); // 课时数
			holder.mHaveLearnedNumber = (TextView) convertView.findViewById(R.id.have_learned_number); // 已学习课时数
			// Only when a new row is inflated: if the fragment's static isRequest flag is set, its
			// pageNumber view takes focus.
			if (ZiXuanFragment.isRequest) {
				ZiXuanFragment.pageNumber.requestFocus();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loaderHelper.displayImage(imageLoader, mList.get(position).largeCoursePhoto, holder.mImage); // 图片
		holder.mTitleName.setText(mList.get(position).courseTitle); // 套餐名
		// Both counts are passed straight to String.format, so their types must suit whatever
		// specifiers the two format strings use.
		holder.mCourseNumber.setText(String.format(mContext.getString(R.string.class_hour_number),
				mList.get(position).courseContentCount)); // 共计课时
		holder.mHaveLearnedNumber.setText(String.format(mContext.getString(R.string
				.have_learned_number), mList.get(position).watchCourseContentCount)); // 已经学习课时
		return convertView;
	}

	/**
	 * Holds the row's views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView mImage;
		TextView mTitleName, mCourseNumber, mHaveLearnedNumber;
	}
}
