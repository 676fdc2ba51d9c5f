/*
 * Serializable detail record for a single course, held in private fields behind get/set pairs that
 * do nothing beyond assignment. Beside the descriptive fields it carries flags for purchase,
 * download, collection, free and external-link status, three topic titles, and two nested
 * collections: child course entries and an ordered LinkedList of content items. Some flags use the
 * wrapper Boolean, so they stay null when never set, while others use primitive boolean and
 * default to false; callers must tell the two kinds apart.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @desc 课程详细
 * 
 */
public class CourseInfo implements Serializable {

	/**
	 * Fixed version id: changing it makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A Boolean wrapper, so getCollected returns null until setCollected runs; unboxing that null
	 * in a condition throws NullPointerException.
	 */
	private Boolean collected;

	private String largeCoursePhoto;

	public String getLargeCoursePhoto() {
		return largeCoursePhoto;
	}

	public void setLargeCoursePhoto(String largeCoursePhoto) {
		this.largeCoursePhoto = largeCoursePhoto;
	}

	// 是否可以下载（app专用）
	private boolean download;
	/**
	 * Starts false and changes only through setFilter; the flag has no effect inside this class.
	 */
	private boolean filter;// 为了过滤重复的课程id。避免压缩包里面有重复的课程id
	// 课程封面
	private String coursePhoto;

	public boolean getDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getCoursePhoto() {
		return coursePhoto;
	}

	public boolean getFilter() {
		return filter;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	private String id;// 课程id
	private String organizationId;// 机构id
	private String courseTitle; // 课程标题
	private String owner; // 出品人
	private String photoUrl;// 出品人头像
	/**
	 * Stored as a long with no unit enforced here; an unset value reads as 0.
	 */
	private long createTime;// 创建时间
	private String courseType; // 课程类型。interactCourse互动课(直播课)，
								// recordCourse录播课，courseset课程集合
	private String totalLength; // 总时长（分钟）
	/**
	 * Study count, comment count and total length are strings, so the caller parses them before
	 * any arithmetic.
	 */
	private String studyTimes;// 学习人次
	private String commentCnt; // 总评论数
	/**
	 * Boolean wrapper like collected: null means the flag was never set, which differs from false.
	 */
	private Boolean canRead;// 是否可以阅读（是否已购买）
	/**
	 * Primitive double, so an unset price reads as 0.0 and cannot be told apart from a price of
	 * zero.
	 */
	private double price;// 课程价格
	private String snapshotId;// 快照id
	/**
	 * This flag and isFree both default to false until their setters run.
	 */
	private boolean isExternalLink;// 是否是外链课程
	private boolean isFree;// 是否免费
	private String threewinType;
	private String message;// 促销和普通的文案
	private String description;// 课程描述

	// 主题
	private String FTopicTitle;// 一级主题
	/**
	 * The capitalized topic and tag fields are assigned without this in their setters, which works
	 * because the parameter names differ in case.
	 */
	private String STopicTitle;// 二级主题
	private String TTopicTitle;// 三级主题
	private String Tags;// 标签

	// 子课件
	private List<ChildrenCourse> childrenCourseLists;

	// 录播课、视频内容
	private LinkedList<CourseContent> courseContentLists;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}

	public String getStudyTimes() {
		return studyTimes;
	}

	public void setStudyTimes(String studyTimes) {
		this.studyTimes = studyTimes;
	}

	public String getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(String commentCnt) {
		this.commentCnt = commentCnt;
	}

	public Boolean getCanRead() {
		return canRead;
	}

	public void setCanRead(Boolean canRead) {
		this.canRead = canRead;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Takes a Double but stores a double: passing null throws NullPointerException during
	 * unboxing, and the getter returns the primitive.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public boolean isExternalLink() {
		return isExternalLink;
	}

	public void setExternalLink(boolean isExternalLink) {
		this.isExternalLink = isExternalLink;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public String getThreewinType() {
		return threewinType;
	}

	public void setThreewinType(String threewinType) {
		this.threewinType = threewinType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFTopicTitle() {
		return FTopicTitle;
	}

	public void setFTopicTitle(String fTopicTitle) {
		FTopicTitle = fTopicTitle;
	}

	public String getSTopicTitle() {
		return STopicTitle;
	}

	public void setSTopicTitle(String sTopicTitle) {
		STopicTitle = sTopicTitle;
	}

	public String getTTopicTitle() {
		return TTopicTitle;
	}

	public void setTTopicTitle(String tTopicTitle) {
		TTopicTitle = tTopicTitle;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	/**
	 * Returns the stored list reference, so changes the caller makes to it alter this object; null
	 * until set.
	 */
	public List<ChildrenCourse> getChildrenCourseLists() {
		return childrenCourseLists;
	}

	public void setChildrenCourseLists(
			List<ChildrenCourse> childrenCourseLists) {
		this.childrenCourseLists = childrenCourseLists;
	}

	/**
	 * Typed as LinkedList rather than List, so a setter caller must supply a LinkedList, and the
	 * content keeps the order it was given in.
	 */
	public LinkedList<CourseContent> getCourseContentLists() {
		return courseContentLists;
	}

	public void setCourseContentLists(
			LinkedList<CourseContent> courseContentLists) {
		this.courseContentLists = courseContentLists;
	}

	public Boolean getCollected() {
		return collected;
	}

	public void setCollected(Boolean collected) {
		this.collected = collected;
	}

}
