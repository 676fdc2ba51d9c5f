/*
 * Bean for a favorite-add reply. success can be set but has no getter, so callers read only
 * message.
 */
package com.veldelin.tv.entity;

/**
 * 收藏结果，message为"success"表示收藏成功，否则为提示文字
 */
public class Collect {
	private String message;
	private boolean success;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
