/*
 * Supplies a list of text-only tabs, one per string in the given list, each inflated from the
 * sort_header layout. The row at the stored selected position is drawn white and the others gray.
 * The largeText flag picks which pair of dimension resources gives the selected and unselected
 * sizes. SetSelectItem only stores the index, so the list must rebind its rows before a new
 * highlight shows.
 */
package com.veldelin.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.tv.R;

import java.util.List;

public class SecondTitleAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mList;
	private boolean largeText;//selects the larger text sizes when true
	/**
	 * Starts at 0, so the first tab is drawn as selected until SetSelectItem is called.
	 */
	private int mCurrentPosition =0;
	private AppContext appContext;
	public SecondTitleAdapter(Context context,AppContext appContext,List<String> list,boolean largeText){
		mContext = context;
		this.appContext = appContext;
		mList = list;
		this.largeText = largeText;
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
	
	/**
	 * Stores the index only and redraws nothing, so rows already on screen keep their old look
	 * until getView runs for them again.
	 */
	public  void SetSelectItem(int position){
		mCurrentPosition = position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHv = null;
		if(convertView == null){
			mHv = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_header, parent,false);
			mHv.textView = (TextView) convertView.findViewById(R.id.tab_title);
			convertView.setTag(mHv);
		}else{
			mHv = (HolderView) convertView.getTag();
		}
		mHv.textView.setText(mList.get(position));
		// Every branch sets both color and size, because a recycled view still carries the styling
		// of the row it showed before.
		if(largeText){
			if(position==mCurrentPosition){
				mHv.textView.setTextColor(mContext.getResources().getColor(R.color.white));
				appContext.adaptTextViewSize(mContext,mHv.textView,R.dimen.dp36);
			}else{
				mHv.textView.setTextColor(mContext.getResources().getColor(R.color.gray_91969e));
				appContext.adaptTextViewSize(mContext,mHv.textView,R.dimen.dp30);
			}
		}else{
			if(position==mCurrentPosition){
				mHv.textView.setTextColor(mContext.getResources().getColor(R.color.white));
				appContext.adaptTextViewSize(mContext,mHv.textView,R.dimen.dp27);
			}else{
				mHv.textView.setTextColor(mContext.getResources().getColor(R.color.gray_91969e));
				appContext.adaptTextViewSize(mContext,mHv.textView,R.dimen.dp24);
			}
		}
		return convertView;
	}
	
	class HolderView{
		TextView textView;
	}

}
