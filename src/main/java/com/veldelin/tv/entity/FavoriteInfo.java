/*
 * Serializable record of one entry in the user's favorites, exposed as public fields with no
 * accessors; unset numbers read as 0 and unset strings as null.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc 收藏夹详细信息实体
 *
 */
public class FavoriteInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int courseId;
	public int courseContentCount;
	public String courseType;//直播课interactCourse录播课recordCourse课程集合courseset
	public String courseName;
	public String coursePhoto;
	public String largeCoursePhoto;
	public String courseDescription;
	public int totalCount;//学习人数
	public String providerName;
	public String organizationName;
	public double coursePrice;
}
