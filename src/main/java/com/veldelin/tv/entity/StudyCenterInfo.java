/*
 * Holds the study center summary for one account: name, photo and three totals, all kept as
 * strings behind plain getters and setters.
 */
package com.veldelin.tv.entity;

/**
 * 学习中心信息
 */
public class StudyCenterInfo {
	/**
	 * Fields are package-private, so same-package code can set them directly; the totals are text,
	 * so any arithmetic or comparison needs parsing, and an unset total is null rather than 0.
	 */
	String accountid;
	String username;
	String myFavoriteTotalCount;
	String optionalCourseTotalCount;
	String customCourseTotalCount;
	String photoUrl;

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMyFavoriteTotalCount() {
		return myFavoriteTotalCount;
	}

	public void setMyFavoriteTotalCount(String myFavoriteTotalCount) {
		this.myFavoriteTotalCount = myFavoriteTotalCount;
	}

	public String getOptionalCourseTotalCount() {
		return optionalCourseTotalCount;
	}

	public void setOptionalCourseTotalCount(String optionalCourseTotalCount) {
		this.optionalCourseTotalCount = optionalCourseTotalCount;
	}

	public String getCustomCourseTotalCount() {
		return customCourseTotalCount;
	}

	public void setCustomCourseTotalCount(String customCourseTotalCount) {
		this.customCourseTotalCount = customCourseTotalCount;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

}
