/*
 * Plain holder for one recommended course card on the home screen: image, title, organization, a
 * free flag and two counts, each set and read through its own accessor pair with no validation.
 */
package com.veldelin.tv.entity;

/**
 * 首页推荐课程的信息
 */
public class ClassInfo {
	private String mImage;
	private String mTitleName;
	private String mOrganization;
	/**
	 * Defaults to false until setFree is called, so a card that was never marked reads as not
	 * free.
	 */
	private boolean isFree;
	/**
	 * Both counts are kept as text, so any numeric comparison needs parsing by the caller.
	 */
	private String mClassNumber;
	private String mStudyNumber;

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public String getmTitleName() {
		return mTitleName;
	}

	public void setmTitleName(String mTitleName) {
		this.mTitleName = mTitleName;
	}

	public String getmOrganization() {
		return mOrganization;
	}

	public void setmOrganization(String mOrganization) {
		this.mOrganization = mOrganization;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public String getmClassNumber() {
		return mClassNumber;
	}

	public void setmClassNumber(String mClassNumber) {
		this.mClassNumber = mClassNumber;
	}

	public String getmStudyNumber() {
		return mStudyNumber;
	}

	public void setmStudyNumber(String mStudyNumber) {
		this.mStudyNumber = mStudyNumber;
	}

}
