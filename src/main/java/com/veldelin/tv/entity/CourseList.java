/*
 * Groups five course lists for one screen (recommended, free, work, study and life), each read and
 * replaced through its own getter and setter, which store and return the same list reference.
 */
package com.veldelin.tv.entity;

import java.util.List;

/**
 * 
 * @desc 课程列表
 * 
 */
public class CourseList {

	/**
	 * Fields are package-private, so classes in this package can bypass the accessors; each list
	 * stays null until its setter runs, and the getters return null rather than an empty list.
	 */
	List<Course> recommandList;
	List<Course> freeCourseList;
	List<Course> workCourseList;
	List<Course> studyCourseList;
	List<Course> lifeCourseList;
	
	public List<Course> getRecommandList() {
		return recommandList;
	}
	public void setRecommandList(List<Course> recommandList) {
		this.recommandList = recommandList;
	}
	public List<Course> getFreeCourseList() {
		return freeCourseList;
	}
	public void setFreeCourseList(List<Course> freeCourseList) {
		this.freeCourseList = freeCourseList;
	}
	public List<Course> getWorkCourseList() {
		return workCourseList;
	}
	public void setWorkCourseList(List<Course> workCourseList) {
		this.workCourseList = workCourseList;
	}
	public List<Course> getStudyCourseList() {
		return studyCourseList;
	}
	public void setStudyCourseList(List<Course> studyCourseList) {
		this.studyCourseList = studyCourseList;
	}
	public List<Course> getLifeCourseList() {
		return lifeCourseList;
	}
	public void setLifeCourseList(List<Course> lifeCourseList) {
		this.lifeCourseList = lifeCourseList;
	}
	
}
