/*
 * Serializable bean for one content item. Only id, contentTitle, timesLeft and length can be read
 * back; the other fields are write-only. Counts and durations are kept as strings, so callers must
 * parse them.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 课件（音视频内容）
 */
public class CourseContent implements Serializable {
	/**
	 * A fixed serial version, so serialized objects stay readable as long as field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String paperId;
	private boolean canSkipTest;
	private String paperName;
	private String paperHasQuestion;
	private String threewinType;
	private String contentType;
	private String id;
	private String contentTitle;
	private String timesLeft;// 剩余次数："null"、"-1"、"0"或数字
	private String convertStatus;
	private String length;// HH:mm:ss

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public void setCanSkipTest(boolean canSkipTest) {
		this.canSkipTest = canSkipTest;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public void setPaperHasQuestion(String paperHasQuestion) {
		this.paperHasQuestion = paperHasQuestion;
	}
	public void setThreewinType(String threewinType) {
		this.threewinType = threewinType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	/**
	 * The value can be the text "null", which differs from a null reference, so callers need to
	 * check for both.
	 */
	public String getTimesLeft() {
		return timesLeft;
	}
	public void setTimesLeft(String timesLeft) {
		this.timesLeft = timesLeft;
	}
	public void setConvertStatus(String convertStatus) {
		this.convertStatus = convertStatus;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
}
