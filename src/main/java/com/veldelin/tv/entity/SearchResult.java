/*
 * Serializable record of one search hit; topicId and id are separate, and every numeric field
 * reads 0 until set.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc 搜索结果属性
 * 
 */
public class SearchResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int topicId;//主题ID
	public int id;//课程ID
	public String title;//课程名
	public String coursePhoto;
	public double price;
	public int playCnt;
	public String username;
	public String screenName;
	public int score;
	public int totalCnt;//人气
	public int contentCnt;
	
}
