/*
 * Plain record with public, mutable fields for one unfinished download, all filled by the
 * constructor without any checks.
 */
package com.veldelin.tv.download;

/**
 * 未下载完成的课程
 */
public class DownloaderUnFinished {
	public String title;
	public int status;
	public int startPos;
	public int endPos;
	public int compeleteSize;
	public int downstatus;
	public String isexist;
	public String courseid;
	public String contenttype;
	public String location;

	/**
	 * Several ints and Strings appear in a row, so a wrong argument order still compiles.
	 */
	public DownloaderUnFinished(String title, int status, int startPos, int endPos, int compeleteSize, int downstatus, String isexist, String courseid, String contenttype, String location) {
		this.title = title;
		this.status = status;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.downstatus = downstatus;
		this.isexist = isexist;
		this.courseid = courseid;
		this.contenttype = contenttype;
		this.location = location;
	}
}
