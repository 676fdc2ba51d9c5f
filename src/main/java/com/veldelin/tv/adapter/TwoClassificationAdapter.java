/*
 * Binds course search results to course_item rows showing picture, title, training organization,
 * price and number of lessons. Views are inflated through the system LayoutInflater and cached in
 * a ViewHolder tag. Every text is filled from the result at that position using the app's format
 * strings.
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
import com.veldelin.tv.fragment.TwoClassificationFragment;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class TwoClassificationAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchResult> mList;
	private LayoutInflater inflater;
	private ImageLoaderHelper loaderHelper;
	private ImageLoader imageLoader;

	public TwoClassificationAdapter(Context context, List<SearchResult> list,
			ImageLoader imageLoader) {
		mContext = context;
		mList = list;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the root layout parameters from the XML are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.course_item, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.pic); // 图片
			holder.mTitleName = (TextView) convertView.findViewById(R.id.name); // 课程名
			holder.mOrganization = (TextView) convertView.findViewById(R.id.training_organization); // 机构名
			holder.mPrice = (TextView) convertView.findViewById(R.id.is_free); // 价格
			holder.mClassNumber = (TextView) convertView.findViewById(R.id.class_number); // 课程节数
			// Only on inflation: while the fragment's static isRequest flag is set, its pageNumber
			// view takes focus.
			if (TwoClassificationFragment.isRequest) {
				TwoClassificationFragment.pageNumber.requestFocus();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loaderHelper.displayImage(imageLoader, mList.get(position).coursePhoto, holder.mImage); // 图片
		holder.mTitleName.setText(mList.get(position).title); // 课程名
		// A screen name holding the literal text "null" clears the organization line instead of
		// being formatted into it.
		if(mList.get(position).screenName.equals("null")){
			holder.mOrganization.setText("");
		}else{
			holder.mOrganization.setText(String.format(mContext.getString(
					R.string.training_organization),
					mList.get(position).screenName));
		}
		// A price of 0 shows the free string. A positive price gets two decimals behind a yuan
		// sign, e.g. 12.5 becomes ￥12.50 and 8 becomes ￥8.00.
		if(mList.get(position).price == 0){
			holder.mPrice.setText(mContext.getString(R.string.free));
		}else if(mList.get(position).price > 0){
			DecimalFormat df = new DecimalFormat("0.00");
			String st = df.format(mList.get(position).price);
			String price_course="￥"+st;
			holder.mPrice.setText(price_course);
		}
		// The lesson count is turned into a string by concatenation before it is passed to the
		// format string.
		holder.mClassNumber.setText(String.format(mContext.getString(
				R.string.class_number), "" + mList.get(position).contentCnt)); // 课程节数
		return convertView;
	}

	class ViewHolder {
		ImageView mImage;
		TextView mTitleName, mOrganization, mPrice, mClassNumber;
	}

}
