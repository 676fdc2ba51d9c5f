/*
 * Serializable public-field record of one course in a special list, with price 0.0 and content
 * count 0 when unset.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc 专题/分类为3的课程
 * 
 */
public class Special implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int courseId;
	public String title;
	public String publish;//发布者
	public double coursePrice;
	public String coursephotourl;//封面
	public int courseContentCount;//课件课时数
	
}
