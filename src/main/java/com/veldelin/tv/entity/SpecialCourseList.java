/*
 * Serializable special-list entry that carries its own fields plus a list of Special courses.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialCourseList implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<Special> courseList;
	
	public int id;
	public int organizationId;
	public String type;//1：直播课
	public String photoUrl;
	public String title;
	public String linkurl;
	public int contentId;//1：课程id(当type=1时有效)
	public int rank;
	public String startTime;
	public String endTime;
	
	/**
	 * The accessor names say specialList but read and write courseList; a null field yields a
	 * fresh empty list that is not stored.
	 */
	public List<Special> getSpecialList() {
		return courseList != null ? courseList : new ArrayList<Special>();
	}

	public void setSpecialList(List<Special> specialList) {
		this.courseList = specialList;
	}
}
