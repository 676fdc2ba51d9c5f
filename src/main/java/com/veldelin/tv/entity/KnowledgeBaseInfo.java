/*
 * Serializable entry of a knowledge-base list whose public fields are also reachable through
 * accessors. Two accessor pairs use names that differ from their fields: the price pair reads and
 * writes coursePrice, and the course-ware size pair reads and writes courseContentCount.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc 知识库列表
 * 
 */
public class KnowledgeBaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String description;
	public String coursePhoto;
	public String largeCoursePhoto;
	public String username;
	public String screenName;
	public String serviceType;
	public double coursePrice;
	public int courseContentCount;
	
	
	/**
	 * The large and regular photo fields are independent; setting one leaves the other null.
	 */
	public String getLargeCoursePhoto() {
		return largeCoursePhoto;
	}

	public void setLargeCoursePhoto(String largeCoursePhoto) {
		this.largeCoursePhoto = largeCoursePhoto;
	}
	
	/**
	 * Reads coursePrice, which is 0.0 when never set.
	 */
	public double getPrice() {
		return coursePrice;
	}

	public void setPrice(double price) {
		this.coursePrice = price;
	}


	/**
	 * A size of 0 means either no content or a count that was never set; the field gives no way to
	 * tell them apart.
	 */
	public int getCourseWareSize() {
		return courseContentCount;
	}

	public void setCourseWareSize(int courseWareSize) {
		this.courseContentCount = courseWareSize;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCoursePhoto() {
		return coursePhoto;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}



}
