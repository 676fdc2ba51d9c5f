/*
 * Shows special topics as image tiles with a MarqueeText title, loading each picture through
 * ImageLoaderHelper with a placeholder. Only the row at the stored selected position may scroll
 * its title, and only when the text width is greater than the view's maximum width. Every other
 * row is ellipsized at the end.
 */
package com.veldelin.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldelin.tv.R;
import com.veldelin.tv.entity.Special;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.widget.MarqueeText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThematicAdapter extends BaseAdapter{
	public List<Special>  specialList;
	private Context mContext;
	/**
	 * Starts at -1, which matches no row, so no title scrolls until SetSelectItem is called.
	 */
	private int mCurrentPosition = -1;
	private ImageLoaderHelper loaderHelper;
	private ImageLoader imageLoader;
	public ThematicAdapter(Context context,List<Special> list,ImageLoader imageLoader){
		mContext = context;
		specialList = list;
		this.imageLoader = imageLoader;
		loaderHelper=new ImageLoaderHelper(imageLoader, R.drawable.loading_pic);
	}
	@Override
	public int getCount() {
		return specialList.size();
	}

	@Override
	public Object getItem(int position) {
		return specialList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the index only; the marquee state changes when getView rebinds the rows.
	 */
	public  void SetSelectItem(int position){
		mCurrentPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.special_item_tv, null);
			holder = new ViewHolder();
			holder.specialImage = (ImageView) convertView.findViewById(R.id.img_special);
			holder.tvTitle = (MarqueeText) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		loaderHelper.displayImage(imageLoader,specialList.get(position).coursephotourl, holder.specialImage);
		holder.tvTitle.setText(specialList.get(position).title);
		// Each branch sets both the ellipsize mode and the scroll state, since a recycled view may
		// still be scrolling from its previous row.
		if(position==mCurrentPosition){
			if(holder.tvTitle.getTextWidth() > holder.tvTitle.getMaxWidth()){
				holder.tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.tvTitle.startScroll();
			}else {
				holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
				holder.tvTitle.stopScroll();
			}
		}else{
			holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvTitle.stopScroll();
		}
		return convertView;
	}
	class ViewHolder{
		ImageView specialImage;
		MarqueeText tvTitle;
	}

}
