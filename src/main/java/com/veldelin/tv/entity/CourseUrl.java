/*
 * Bean for a course playback reply; only path can be read back, while message and success are
 * write-only.
 */
package com.veldelin.tv.entity;

/**
 * 课件播放地址（course.do?action=statistic 的结果）
 */
public class CourseUrl {
	private String message;
	private boolean success;
	private String path;

	public void setMessage(String message) {
		this.message = message;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
