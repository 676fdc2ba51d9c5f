package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc Banner广告实体
 * 
 */
public class IndexBanner implements Serializable{

	/**
	 * Fixed at 1L so stored banners stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String title;//跳转内容的标题
	public String photoUrl;//广告栏Banner图
	/**
	 * Compare with equals against "1", "2" or "3"; linkurl applies to "3".
	 */
	public String type;//跳转内容的类型: 1：直播课   2：考试  3：url
	public String contentId;//跳转内容的ID(直播课：课程ID，考试：考试ID)
	public String linkurl;//跳转的URL地址
	public int rank;

}
