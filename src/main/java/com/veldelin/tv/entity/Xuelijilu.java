package com.veldelin.tv.entity;

/**
 * 
 * @desc 学历教育记录
 * 
 */
public class Xuelijilu {
	public String courseid;//课件id
	public String itemid;//课程id
	public String coursetype;//课程类型
	public String title;//标题
	/**
	 * These stay as unparsed strings here; convert them before computing with them.
	 */
	public String studylength;//学习时长
	public String endtime;//考试时间
	public String largeCoursePhoto;//图片
	public int totalCount;//学习人数
}
