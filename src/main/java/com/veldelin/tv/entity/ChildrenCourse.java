/*
 * Serializable bean for one child course. Only id and courseTitle can be read back; description,
 * photoUrl and snapShotId have setters only.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 课程包中的子课程
 */
public class ChildrenCourse implements Serializable {
	/**
	 * The fixed version ID keeps serialized objects readable after field changes, as long as those
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String courseTitle;
	private String description;
	private String photoUrl;
	private String snapShotId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setSnapShotId(String snapShotId) {
		this.snapShotId = snapShotId;
	}
}
