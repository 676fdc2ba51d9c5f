/*
 * Binds FavoriteInfo entries to course_item rows showing cover, course name, organization, price
 * and lesson count. A zero price shows the free string, and a positive one shows yuan with two
 * decimals. When a row is inflated while MyCollectFragment.isRequest is true, focus moves to
 * MyCollectFragment.pageNumber.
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
import com.veldelin.tv.entity.FavoriteInfo;
import com.veldelin.tv.fragment.MyCollectFragment;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
		private Context mContext;
		private ImageLoader imageLoader;
		private List<FavoriteInfo> mList;
		private ImageLoaderHelper loaderHelper;
	

		public MyCollectAdapter(Context context, List<FavoriteInfo> list, ImageLoader imageLoader) {
			mContext = context;
			mList = list;
			this.imageLoader = imageLoader;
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.course_item, null);
				holder = new ViewHolder();
				
				holder.mImage = (ImageView) convertView.findViewById(R.id.pic);
				holder.mTitleName = (TextView) convertView.findViewById(R.id.name);
				holder.mOrganization = (TextView) convertView.findViewById(R.id.training_organization);
				holder.mPrice =(TextView) convertView.findViewById(R.id.is_free);
				holder.mClassNumber = (TextView) convertView.findViewById(R.id.class_number);
				
				// Checked only on fresh inflation, not on recycled views.
				if(MyCollectFragment.isRequest){
					MyCollectFragment.pageNumber.requestFocus();
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			loaderHelper.displayImage(imageLoader, mList.get(position).largeCoursePhoto, holder.mImage);
			holder.mTitleName.setText(mList.get(position).courseName);
			// A missing organization arrives as the literal string "null" and is shown as empty
			// text; a real null reference would throw here.
			if(mList.get(position).organizationName.equals("null")){
				holder.mOrganization.setText("");
			}else{
				holder.mOrganization.setText(String.format(mContext.getString(R.string.training_organization), mList.get(position).organizationName));
			}		
			// Negative prices match neither branch, so a recycled row keeps its earlier price
			// text.
			if(mList.get(position).coursePrice==0.0){
				holder.mPrice.setText(mContext.getString(R.string.free));
			}else if(mList.get(position).coursePrice>0.0){
				// The "0.00" pattern always gives two decimals and at least one integer digit:
				// 12.5 becomes "￥12.50" and 0.5 becomes "￥0.50".
				DecimalFormat   df   =new  DecimalFormat("0.00"); 
				String st = df.format(mList.get(position).coursePrice);
				String price_course = "￥"+st;
				holder.mPrice.setText(price_course);
			}
			// String concatenation never yields null, so the ternary always passes
			// courseContentCount itself to class_number.
			holder.mClassNumber.setText(String.format(mContext.getString(R.string.class_number), mList.get(position).courseContentCount+""==null?0:mList.get(position).courseContentCount));
			return convertView;
		}
		
		class ViewHolder{
			private ImageView mImage;
			private TextView mTitleName;
			private TextView mOrganization;
			private TextView mPrice;
			private TextView mClassNumber;
		}

}
