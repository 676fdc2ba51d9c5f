/*
 * Binds SearchResult entries to course_item rows showing cover photo, title, publisher screen name
 * as organization, price and content count. Pricing works like the favorites list: zero shows the
 * free string and a positive price shows "￥" with two decimals. A row inflated while
 * SearchResultFragment.isRequest is true moves focus to SearchResultFragment.pageNumber.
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
import com.veldelin.tv.entity.SearchResult;
import com.veldelin.tv.fragment.SearchResultFragment;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader imageLoader;
	private List<SearchResult> mList;
	private ImageLoaderHelper loaderHelper;
	
	public SearchResultAdapter(Context context, List<SearchResult> list, ImageLoader imageLoader) {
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
			
			
			// Reached only on fresh inflation, not for recycled views.
			if(SearchResultFragment.isRequest){
				SearchResultFragment.pageNumber.requestFocus();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		loaderHelper.displayImage(imageLoader, mList.get(position).coursePhoto, holder.mImage);
		holder.mTitleName.setText(mList.get(position).title);
		// A missing screen name arrives as the string "null" and shows as empty text; a null
		// reference would throw.
		if(mList.get(position).screenName.equals("null")){
			holder.mOrganization.setText("");
		}else{
			holder.mOrganization.setText(String.format(mContext.getString(R.string.training_organization), mList.get(position).screenName));
		}
		
		// Negative prices set nothing, leaving a recycled row's previous text; 8 becomes "￥8.00".
		if(mList.get(position).price==0.0){
			holder.mPrice.setText(mContext.getString(R.string.free));
		}else if(mList.get(position).price>0.0){
			DecimalFormat   df   =new  DecimalFormat("0.00"); 
			String st = df.format(mList.get(position).price);
			String price_course = "￥"+st;
			holder.mPrice.setText(price_course);
		}
		
		// contentCnt is turned into a String before formatting, so class_number receives text, for
		// example "8".
		holder.mClassNumber.setText(String.format(mContext.getString(R.string.class_number), mList.get(position).contentCnt+""));
		
		
	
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
