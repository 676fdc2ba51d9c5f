package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 首页推荐课程，精品课程，精选考试实体
 * 
 * @desc 精彩课程/精选考试
 * 
 */
public class RecommendCourse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;// 1：直播课 2：录播课 3：综合课程 4：外链 5：文本
	public String contentId;// 跳转id
	public String title;// 标题
	public String photoUrl;// 图片
	/**
	 * rank is a string, so ordering compares text; for example "10" sorts before "2".
	 */
	public String rank;// 排序索引
	public String introduce;//简介
	public String smallContentId;
	public String orgName;//机构名称
	public String orgUserName;
	public String courseId;
	public String id;
}
