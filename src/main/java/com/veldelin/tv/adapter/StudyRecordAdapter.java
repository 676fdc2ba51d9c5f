/*
 * Lists study records, each row showing the course picture and title. When saved progress exists,
 * a row also shows the name of the last-watched courseware and how long it was watched. Progress
 * comes from two CourseTimeService queries per row, keyed by the account id read once from the
 * userinfo preferences and by the record's course and snapshot ids. One query gives watched times
 * per courseware name; sortByCurrTime uses the other to pick which name to show, and that name's
 * time is formatted as a clock duration.
 */
package com.veldelin.tv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.tv.R;
import com.veldelin.tv.db.CourseTimeService;
import com.veldelin.tv.entity.Xuelijilu;
import com.veldelin.tv.fragment.StudyRecordFragment;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StudyRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<Xuelijilu> mList;
	/**
	 * courseTimeInfo, currTimeInfo, courseId and snapshotId are overwritten on every getView call
	 * and only hold data for the row being bound.
	 */
	private Map<String,Integer> courseTimeInfo;
	private Map<String,String> currTimeInfo;
	private String courseId; //课程id
	private String snapshotId; //课程快照id
	/**
	 * Kept when the userinfo preferences hold no accountid, so the time queries still get an
	 * account key.
	 */
	private String accountid = "-1999";
	private CourseTimeService timeService;
	private ImageLoaderHelper loaderHelper;
	private ImageLoader imageLoader;
	public StudyRecordAdapter(Context context, List<Xuelijilu> list, ImageLoader imageLoader) {
		mContext = context;
		mList = list;
		this.imageLoader = imageLoader;
		loaderHelper=new ImageLoaderHelper(imageLoader, R.drawable.loading_pic);
		SharedPreferences sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    	accountid = sp.getString("accountid", accountid);	
    	timeService = new CourseTimeService(mContext);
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
		// The loader is initialised with its default configuration on first use, before any image
		// is requested.
		if(!imageLoader.isInited()){
    		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    	}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.study_record_item, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.pic); // 图片
			holder.mTitleName = (TextView) convertView.findViewById(R.id.name); // 课程名
			holder.mCourseName = (TextView) convertView.findViewById(R.id.class_hour_name); // 已经学习到课程名
			holder.mHaveSeem = (TextView) convertView.findViewById(R.id.have_seen); // 学习时间
			// Only runs when a new row is inflated: while the fragment's static isRequest flag is
			// set, focus moves to its pageNumber view.
			if (StudyRecordFragment.isRequest) {
				StudyRecordFragment.pageNumber.requestFocus();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loaderHelper.displayImage(imageLoader,mList.get(position).largeCoursePhoto, holder.mImage); // 图片
		holder.mTitleName.setText(mList.get(position).title); // 课程名
		courseId = mList.get(position).courseid;
		snapshotId = mList.get(position).itemid;
		// A record with a null or empty snapshot id uses its course id in the snapshot slot
		// instead.
		if(snapshotId !=null&&!snapshotId.isEmpty()){
			courseTimeInfo = timeService.getData(accountid, courseId,snapshotId);
			currTimeInfo = timeService.getDataByCurrTime(accountid, courseId,snapshotId);
		}else {
			courseTimeInfo = timeService.getData(accountid, courseId,courseId);
			currTimeInfo = timeService.getDataByCurrTime(accountid, courseId,courseId);
		}
		// Both maps must be non-empty; otherwise the two progress lines are hidden, which also
		// clears them from a recycled row.
		if(courseTimeInfo.size()!=0&&currTimeInfo.size()!=0){
			String coursewareName = sortByCurrTime (currTimeInfo);
			int watchtime = courseTimeInfo.get(coursewareName);
			Date date = new Date();
			// The watched count is treated as milliseconds since the epoch and formatted in GMT so
			// no zone offset is added; e.g. 3723000 ms gives 01:02:03, which keeps its hour.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			date.setTime(watchtime);
			String time = sdf.format(date);	
			// The hours are dropped when zero; e.g. "00:02:03" becomes "02:03".
			int hour = Integer.parseInt(time.substring(0,2));
			if(hour == 0){
				time = time.substring(3, time.length());
			}
			holder.mCourseName.setVisibility(View.VISIBLE); 
			holder.mHaveSeem.setVisibility(View.VISIBLE); 
			holder.mCourseName.setText(coursewareName);
			holder.mHaveSeem.setText(String.format(mContext.getString(R.string
					.have_seen),time)); 
		}else{
			holder.mCourseName.setVisibility(View.GONE); 
			holder.mHaveSeem.setVisibility(View.GONE); 
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView mImage;
		TextView mTitleName, mCourseName, mHaveSeem;
	}
	
	// returns the key whose time value is the largest
	private String sortByCurrTime(Map<String,String> currTime){ 
        String maxKey = null;
        List<String> list = new ArrayList<String>();
        // Each value is appended to a list that is re-sorted as strings. When the current value
        // parses to the same number as the list's last element, its key becomes maxKey, so a later
        // tie replaces an earlier key. An empty map returns null, which getView avoids by checking
        // sizes first.
        Iterator<Map.Entry<String, String>> ite = currTime.entrySet().iterator();  
        while (ite.hasNext()){
        	Map.Entry<String, String> entry = ite.next();   
            long value = Long.parseLong(entry.getValue().toString());
            list.add(entry.getValue());
            Collections.sort(list);
            if(value == Long.parseLong(list.get(list.size()-1).toString())){
            	maxKey = entry.getKey().toString();
            	System.out.println("maxKey = " + maxKey+ " value = "+value);
            }
        }
        // Prints every collected value to standard output; this does not affect the returned key.
        for (int i = 0; i < list.size(); i++){
        	System.out.println("list = " + list.get(i));
        }
        return maxKey;
    }
}
