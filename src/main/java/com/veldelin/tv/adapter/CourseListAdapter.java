/*
 * Feeds either course lessons or numbered sub-course titles into list_courseware_item rows; which
 * one is fixed by the constructor used. In lesson mode a row shows title, length and, for
 * signed-in readers of paid courses, a remaining-views badge. SetSelectItem names the one row
 * whose title may scroll as a marquee, and rows only pick it up when getView binds them again.
 */
package com.veldelin.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.tv.R;
import com.veldelin.tv.entity.ChildrenCourse;
import com.veldelin.tv.entity.CourseContent;
import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.widget.MarqueeText;

import java.util.LinkedList;
import java.util.List;

/**
 * 课程课时列表适配器
 *
 *
 */
public class CourseListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Selects which of the two lists getCount, getItem and getView read; only the list constructor
	 * sets it false.
	 */
	boolean isCourse = true;//isTrue为大课时list，否则为专题list
	LinkedList<CourseContent> courseContentLists;
	private CourseInfo courseInfo;
	List<ChildrenCourse> childrenCourseLists;
	/**
	 * -1 matches no position, so no row scrolls until SetSelectItem is called.
	 */
	private int mCurrentPosition = -1;

	private AppContext appContext;

	public CourseListAdapter(Context context, CourseInfo courseInfo,AppContext appContext) {
		mContext = context;
		this.courseInfo = courseInfo;
		this.courseContentLists = courseInfo.getCourseContentLists();
		this.appContext = appContext;
	}

	public CourseListAdapter(Context context, List<ChildrenCourse> list) {
		mContext = context;
		this.childrenCourseLists = list;
		this.isCourse = false;
	}

	@Override
	public int getCount() {
		if(isCourse){
			return (courseContentLists==null? 0:courseContentLists.size());
		}else{
			return (childrenCourseLists==null? 0:childrenCourseLists.size());
		}
	}

	@Override
	public Object getItem(int position) {
		if(isCourse){
			// With a null list this returns Integer 0 instead of an element; getCount is then 0,
			// so a list view does not normally ask.
			return (courseContentLists==null ? Integer.valueOf(0):courseContentLists.get(position));
		}else{
			return (childrenCourseLists==null ? Integer.valueOf(0):childrenCourseLists.get(position));
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the position only; the list has to be redrawn before the marquee moves to the new
	 * row.
	 */
	public void SetSelectItem(int selectItem) {
		mCurrentPosition = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the layout params that the row
			// XML declares for that parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_courseware_item, parent,false);
			holder = new ViewHolder();
			holder.marqueeText = (MarqueeText) convertView.findViewById(R.id.textView_item_courseware_title);
			holder.courseTime = (TextView) convertView.findViewById(R.id.textView_item_courseware_time);
			holder.timesleft = (TextView) convertView.findViewById(R.id.textView_item_timesleft);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(isCourse){
			holder.marqueeText.setText(courseContentLists.get(position).getContentTitle());
			holder.courseTime.setText(courseContentLists.get(position).getLength());
			holder.courseTime.setVisibility(View.VISIBLE);

			// The badge needs a readable course and a non-null static cookie; otherwise it is
			// hidden.
			if (courseInfo.getCanRead() && AppContext.cookie != null) { // 正常session

				// Also requires a non-empty stored "cookie" property; when this fails no
				// visibility is set here, so the row shows whatever state it already had.
				if (!"".equals(appContext.getProperty("cookie")) && !(appContext.getProperty("cookie") == null)) {
					// "null", "-1" and free courses hide the badge; any other value is parsed as
					// an int, so a non-numeric string throws. For example "0" gives a red badge
					// and "3" a blue one reading "3次".
					if (!courseContentLists.get(position).getTimesLeft()
							.equals("null")
							&& !courseContentLists.get(position).getTimesLeft()
							.equals("-1") && !courseInfo.isFree()) {
						if (Integer.parseInt(courseContentLists.get(position)
								.getTimesLeft()) == 0) {
							holder.timesleft
									.setBackgroundResource(R.drawable.button_line_red9);
						} else {
							holder.timesleft
									.setBackgroundResource(R.drawable.button_line_blue9);
						}
						holder.timesleft.setVisibility(View.VISIBLE);
						holder.timesleft.setText(courseContentLists.get(
								position).getTimesLeft()
								+ "次");
					} else {
						holder.timesleft.setVisibility(View.GONE);
					}
				}
			} else {// 非正常session
				holder.timesleft.setVisibility(View.GONE);
			}
		}else{
			// Sub-courses are numbered from 1: position 0 titled "A" shows "课程1：A".
			holder.marqueeText.setText("课程"+(position+1)+"："+childrenCourseLists.get(position).getCourseTitle());
			holder.courseTime.setVisibility(View.GONE);
			holder.timesleft.setVisibility(View.GONE);

		}
		// Only the selected row whose text is wider than its view scrolls; every other row is
		// reset to an end ellipsis and stopped, since recycled rows may still carry marquee state.
		if(position == mCurrentPosition){
			if (holder.marqueeText.getTextWidth() > holder.marqueeText.getWidth()) {
				holder.marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.marqueeText.startScroll();
			}else{
				holder.marqueeText.setEllipsize(TextUtils.TruncateAt.END);
				holder.marqueeText.stopScroll();
			}
		}else{
			holder.marqueeText.setEllipsize(TextUtils.TruncateAt.END);
			holder.marqueeText.stopScroll();
		}

		return convertView;
	}

	class ViewHolder {
		//课程标题
		MarqueeText marqueeText;
		//课程时间
		TextView courseTime;
		//课程剩余次数
		TextView timesleft;
	}

}
