/*
 * Opens the SQLite database recordtime.db at version 1 and creates the recordtime table, with one
 * row per watch record keyed by an autoincrement _id.
 */
package com.veldelin.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 课件观看时间数据库（表recordtime，见CourseTimeService）
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "recordtime.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// watchtime为毫秒，currenttime为秒
		db.execSQL("create table recordtime(_id integer PRIMARY KEY AUTOINCREMENT, accountid text, coursewarename text, courseid text, snapshotid text, coursewareid text, watchtime integer, currenttime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and all its rows, then recreates it empty; no data is
		// migrated.
		db.execSQL("drop table if exists recordtime");
		onCreate(db);
	}
}
