/*
 * Public-field record of one item in a custom list, mixing int counters that default to 0 with
 * text progress and time fields.
 */
package com.veldelin.tv.entity;

public class Dingzhi_CourseInfo {
	public int orgId;
	public String itemType;//eBook recordCourse interactCourse courseset
	public int itemId;//itemType为recordCourse，interactCourse、courseset的时候这个字段表示课程的ID；itemType为eBook的时候这个字段表示电子书的ID
	public String customCourseName;
	public int course_id;//itemType为recordCourse，interactCourse、courseset的时候这个字段表示课程的ID
	public String photoUrl;
	/**
	 * studyProgress is text, so callers parse it before comparing; null means unset.
	 */
	public String studyProgress;
	public int totalCount;//学习总人数
	public String studyTime;//有些课程没有学习总时长因此设置为String类型
	public int courseCount;//课程总数
	public int completeCourseCount;
}
