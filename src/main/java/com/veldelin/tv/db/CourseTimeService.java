/*
 * Stores and reads per-courseware watch times in the local SQLite table recordtime, keyed by
 * account plus either course and snapshot or courseware id. Each method gets a database from
 * openHelper, runs one query or one transaction, and closes the database before returning, so no
 * connection is held between calls. Readers return maps keyed by coursewarename. save inserts new
 * rows and update rewrites existing ones; neither checks which case applies, so the caller
 * chooses.
 */
package com.veldelin.tv.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**  
 * @file 记录课件观看时间，保存在手机数据库中
 */
public class CourseTimeService {
	
	/**
	 * Supplies the database for every method; one helper per service instance.
	 */
	private DBOpenHelper openHelper;

	public CourseTimeService(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	@SuppressLint("UseSparseArrays")
	public Map<String, Integer> getData(String accountid,String courseid,String snapshotid) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Rows are matched on all three keys. If several rows share a coursewarename, the later
		// row overwrites the earlier one in the map. No match gives an empty map, not null.
		Cursor cursor = db.rawQuery("select coursewarename, watchtime from recordtime where accountid=? and courseid=? and snapshotid=?",new String[]{accountid,courseid,snapshotid});
		Map<String,Integer> data = new HashMap<String, Integer>();
		while(cursor.moveToNext()) {
			data.put(cursor.getString(0),cursor.getInt(1));
		}
		cursor.close();
		db.close();
		return data;
	}

	@SuppressLint("UseSparseArrays")
	public Map<String, String> getDataByCurrTime(String accountid,String courseid,String snapshotid) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// currenttime is read as a string, while watchtime in the other readers is read as an int.
		Cursor cursor = db.rawQuery("select coursewarename, currenttime from recordtime where accountid=? and courseid=? and snapshotid=?",new String[]{accountid,courseid,snapshotid});
		Map<String,String> data = new HashMap<String, String>();
		while(cursor.moveToNext()) {
			data.put(cursor.getString(0),cursor.getString(1));
		}
		cursor.close();
		db.close();
		return data;
	}

	@SuppressLint("UseSparseArrays")
	public Map<String, Integer> getDataByid(String accountid,String coursewareid) {
	    SQLiteDatabase db = openHelper.getReadableDatabase();
	    // Same map shape as getData, but matched on account and courseware id only, so rows from
	    // different courses or snapshots for that courseware all land in one map.
	    Cursor cursor = db.rawQuery("select coursewarename, watchtime from recordtime where accountid=? and coursewareid=?",new String[]{accountid,coursewareid});
	    Map<String,Integer> data = new HashMap<String, Integer>();
	    while(cursor.moveToNext()) {
		data.put(cursor.getString(0),cursor.getInt(1));
	    }   
	    cursor.close();
	    db.close();
	    return data;
	}

	/**
	 * Inserts one row per map entry, with the key as coursewarename and the value as watchtime.
	 * Every row shares the same ids and currenttime. Nothing here looks for an existing row first,
	 * so repeated calls add more rows.
	 */
	public void save(String accountid, String courseid, String snapshotid, String coursewareid, Map<String, Integer> map, String currenttime) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
	
		Set<Entry<String, Integer>> entrys = map.entrySet();
		// All inserts share one transaction. If any execSQL throws, setTransactionSuccessful is
		// skipped and endTransaction discards every row of this call.
		db.beginTransaction();
		try {
			for (Entry<String, Integer> entry : entrys) {
				db.execSQL(
						"insert into recordtime(accountid, coursewarename, courseid, snapshotid, coursewareid, watchtime, currenttime) values(?,?,?,?,?,?,?)",
						new Object[] { accountid, entry.getKey(), courseid, snapshotid, coursewareid, entry.getValue(), currenttime});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * For each entry, sets watchtime and currenttime on rows matching account, courseware id and
	 * name. An entry with no matching row changes nothing and is not inserted.
	 */
	public void update(String accountid, String coursewareid, Map<String, Integer> map, String currenttime) {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		Set<Entry<String, Integer>> entrys = map.entrySet();
		db.beginTransaction();
		try {
			for (Entry<String, Integer> entry : entrys) {
				db.execSQL(
						"update recordtime set watchtime=?, currenttime=? where accountid=? and coursewareid=? and coursewarename=?",
						new Object[] { entry.getValue(), currenttime, accountid, coursewareid, entry.getKey() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Removes every row for this courseware id, for all accounts.
	 */
	public void delete(String coursewareid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from recordtime where coursewareid=?",
				new Object[] { coursewareid });
		db.close();
	}

}
