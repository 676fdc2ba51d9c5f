/*
 * Serializable progress report for one course whose type string selects which payload is
 * meaningful: the list of per-id time maps, the time list, or the study time. Nothing here
 * enforces that choice; all three fields can be set or null together, and the reader must check
 * type first.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

/**
 * @desc 同步课程进度
 */
public class SyncCourseProgress implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id; // 课程ID（当type=0时，此值为课程节点ID）
	public String type; // 1：已看过的课程时间点，通过map的方式（"已看过的最大时间点":大小，"是否是当前课件中的所有课程"：true/false）
						// 2：已观看过的所有课程的时间集合timeList
						// 3：已看过的最大时间点
	public LinkedList<Map<Integer, Integer>> allTimeAndId; // 已看过的最大时间点（当type=1时，此值为课程ID和大小）
	public LinkedList<Integer> timeList; // 已观看过的所有课程的时间集合
	public String studyTime; // 已看过的最大时间点（当type=3时，此值为课程已看多少时间）
	/**
	 * uuid is stored as given, with no format check.
	 */
	public String uuid;
	/**
	 * Holds the text true or false rather than a boolean, so compare it as a string; null matches
	 * neither.
	 */
	public String isPdf; // true、false（isPdf(是否是pdf文件,已观看过的所有课程的时间集合时的判断依据)）

	public LinkedList<Integer> getTimeList() {
		return timeList;
	}

	public void setTimeList(LinkedList<Integer> timeList) {
		this.timeList = timeList;
	}

	public LinkedList<Map<Integer, Integer>> getAllTimeAndId() {
		return allTimeAndId;
	}

	public void setAllTimeAndId(LinkedList<Map<Integer, Integer>> allTimeAndId) {
		this.allTimeAndId = allTimeAndId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public String getIsPdf() {
		return isPdf;
	}

	public void setIsPdf(String isPdf) {
		this.isPdf = isPdf;
	}

}
