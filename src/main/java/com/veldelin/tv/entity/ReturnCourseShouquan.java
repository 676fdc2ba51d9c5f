/*
 * Public-field result of an operation, reporting success plus requested, actually deducted and
 * remaining counts.
 */
package com.veldelin.tv.entity;

public class ReturnCourseShouquan {
	public boolean isOperSuccess;
	public String courseContentId;
	public String courseSnapshotId;
	public int timesLeft;
	public boolean isSnapshot;
	public int timesActuallyDeducted;
	public int timesToDeduct;
}
