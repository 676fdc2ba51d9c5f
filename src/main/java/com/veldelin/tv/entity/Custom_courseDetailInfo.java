/*
 * Public-field record of a custom course's details; the int counters default to 0, and nothing
 * ties the watched count to the total.
 */
package com.veldelin.tv.entity;

/**
 * 
 * @desc 定制课程详细信息
 *
 */
public class Custom_courseDetailInfo {
	public int courseId;
	public int courseContentCount;
	public String courseType;//直播课interactCourse录播课recordCourse课程集合courseset
	public String courseTitle;
	public String coursePhoto;
	public String largeCoursePhoto;
	public int studyProgress;
	public int totalCount;//课件总数
	public int watchCourseContentCount;//已学课件数
}
