/*
 * Serializable record of one listed course; its public fields are read and written directly, and
 * score reads 0 when never set.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc 课程entity
 * 
 */
public class Course implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String courseType;//课程类型
	public String title;//课程标题
	public String coursePhoto;
	public String largeCoursePhoto;
	public String username;//创建者
	public String screenName;//创建者
	public String description;
	public int score;
	public String serviceType;
	public String postTime;//发布时间
}
