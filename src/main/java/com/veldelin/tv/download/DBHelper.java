/*
 * Opens download.db, which holds the single table download_info. onCreate builds the full
 * version-5 column set for a new install. onUpgrade adds only the columns that a stored older
 * version lacks, so both paths end with the same columns.
 */
package com.veldelin.tv.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "download.db";
	/**
	 * Raising this runs onUpgrade on existing installs. A new column must go into onCreate and
	 * into every upgrade case that lacks it.
	 */
	private static final int VERSION = 5;


	// 数据库操作，用于创建表，跟数据库进行交互
	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 执行建表语句，创建数据库表
		//status 0 下载中 1 下载完成
		String sql = "create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char,status integer,title text,courseid text,snapid text,type text,username text,shouquan integer,usetimes integer,downstatus integer,playtime text,isexist text, contenttype text, kecheng_id text,item_id text,m_orgid text, accountid text, location text)";
		db.execSQL(sql);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println(oldVersion+"_________"+newVersion);
		String sql = null;
		// Each case adds every column introduced after that version, and no case falls through.
		// For example, old version 2 gets kecheng_id, item_id, m_orgid, accountid and location,
		// which matches onCreate's columns.
		switch(oldVersion) {
			case 1:
				sql = "ALTER TABLE download_info ADD contenttype text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD kecheng_id text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD item_id text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD m_orgid text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD accountid text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD location text";
				db.execSQL(sql);
				break;
			case 2:
				sql = "ALTER TABLE download_info ADD kecheng_id text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD item_id text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD m_orgid text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD accountid text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD location text";
				db.execSQL(sql);
				break;
			case 3:
				sql = "ALTER TABLE download_info ADD accountid text";
				db.execSQL(sql);
				sql = "ALTER TABLE download_info ADD location text";
				db.execSQL(sql);
				break;
			case 4:
				sql = "ALTER TABLE download_info ADD location text";
				db.execSQL(sql);
				break;
		}
	}
}
