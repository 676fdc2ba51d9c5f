package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc 分类entity
 * 
 */
public class Category implements Serializable {
	/**
	 * Fixed at 1L so instances serialized before a compatible field change still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public int id;//节点ID
	/**
	 * type is a string; compare with equals against "0", "2" or "3", never with ==.
	 */
	public String type;//节点类型（0:新闻资讯、2:课程、3:url链接）
	public String photoUrl;//分类图片
	public String title;//分类名称
	public String linkurl;//type=3时，有效
	public int contentId;//content的id
	public int rank;
	public int organizationId;
	public String startTime;//开始时间
	public String endTime;//结束时间
	public int totalCount;
}
