package com.veldelin.tv.entity;

public class Custom_courseInfo {
	public int courseSnapshotInfoId;//定制快照ID
	public int courseId;//课程ID
	public int courseContentCount;//快照中的课件数目
	public String courseType;//直播课interactCourse录播课recordCourse课程集合courseset
	public String courseTitle;//直播课名称
	public String coursePhoto;//图片
	public String largeCoursePhoto;//大图
	/**
	 * Example: three contents at 10, 5 and 0 give (10+5+0)/3 = 5 on the 0-10 scale.
	 */
	public int studyProgress;//总课程进度 0-10（总课程进度==（各课件学习进度和）/快照中课件数目）
	public int totalCount;//学过该课程的学员数目
	public int watchCourseContentCount;//已看课程数目
}
