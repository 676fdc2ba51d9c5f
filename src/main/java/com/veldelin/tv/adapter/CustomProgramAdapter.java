/*
 * Supplies custom_program_item rows for Dingzhi_CourseInfo entries: cover image, course name,
 * study time and completed-of-total progress. Entries of type "orgOpen" get a different background
 * and scaling from all others. When a row view is inflated while CustomProgramFragment.isRequest
 * is true, focus moves to CustomProgramFragment.pageNumber. The list must be non-null, since
 * getCount reads its size without a check.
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
import com.veldelin.tv.entity.Dingzhi_CourseInfo;
import com.veldelin.tv.fragment.CustomProgramFragment;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订制课程适配器
 *
 *
 *
 */
public class CustomProgramAdapter extends BaseAdapter {
	private Context mContext;
	private List<Dingzhi_CourseInfo> mList;
	private ImageLoader imageLoader;
	private ImageLoaderHelper loaderHelper;


	public CustomProgramAdapter(Context context,
			List<Dingzhi_CourseInfo> list, ImageLoader imageLoader) {
		mContext = context;
		mList = list;
		this.imageLoader = imageLoader;
		// One helper per adapter, built with the loading_pic drawable and reused for every row.
		loaderHelper = new ImageLoaderHelper(imageLoader, R.drawable.loading_pic);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.custom_program_item, null);
			holder = new ViewHolder();

			holder.mImage = (ImageView) convertView.findViewById(R.id.pic);
			holder.mTitleName = (TextView) convertView.findViewById(R.id.name);
			holder.mStudyTime = (TextView) convertView
					.findViewById(R.id.study_time);
			holder.mStudySituation = (TextView) convertView
					.findViewById(R.id.study_situation);

			// Only fresh inflations reach this check; recycled views skip it.
			if (CustomProgramFragment.isRequest) {
				CustomProgramFragment.pageNumber.requestFocus();
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*orgOpen类型使用不同的背景和缩放方式*/
		if(mList.get(position).itemType.equals("orgOpen")){
			// Both branches set background and scale type on every bind, so a recycled view from
			// the other type keeps no stale styling; a null itemType would throw at the equals
			// call.
			holder.mImage.setBackgroundResource(R.drawable.custom_solid);
			holder.mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}else{
			holder.mImage.setBackgroundResource(R.drawable.image_solid);
			holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		loaderHelper.displayImage(imageLoader, mList.get(position).photoUrl,
				holder.mImage);
		holder.mTitleName.setText(mList.get(position).customCourseName);
		holder.mStudyTime.setText(String.format(
				mContext.getString(R.string.study_time),
				mList.get(position).studyTime));
		// study_situation is filled with completed count first and total second, so 3 of 10 passes
		// (3, 10) in that order.
		int compcourse = mList.get(position).completeCourseCount;
		int coursecount= mList.get(position).courseCount;
		holder.mStudySituation.setText(String.format(
				mContext.getString(R.string.study_situation), compcourse, coursecount));
		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitleName;
		private TextView mStudyTime;
		private TextView mStudySituation;
	}

}
