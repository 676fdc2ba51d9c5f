/*
 * Provides all reads and writes for download_info. Each row holds download progress (start_pos,
 * end_pos, compelete_size), the flags status and downstatus, the counters shouquan and usetimes,
 * and a play time. Rows are found by courseid, url, title or owner. Most owner lookups match
 * either username or accountid, written as two OR'd clauses that repeat the same other condition.
 * Every method gets a database from dbHelper; a few close it themselves, and closeDb closes the
 * helper. Methods that return a Cursor hand it over open. A row counts as fully downloaded when
 * end_pos+1 equals compelete_size; updatestatus then sets its status to 1.
 */
package com.veldelin.tv.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Dao {
	
	/**
	 * One helper per Dao, shared by every method below.
	 */
	private DBHelper dbHelper;
	
	public Dao(Context context) {
		this.dbHelper = new DBHelper(context);
	}
	
	/**
	 * 判断数据库中是否已经保存了数据
	 * @return 没有保存数据时返回true
	 */
	public boolean isHasInfors(String courseid, String username,String accountid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Counts the course's rows owned by this username or by this accountid.
		String sql = "select count(*)  from download_info where (courseid=? and username=?) or (courseid=? and accountid=?)";
		Cursor cursor = database.rawQuery(sql, new String[]{courseid, username,courseid,accountid});
		// count(*) always yields exactly one row, so getInt(0) reads it with no emptiness check.
		cursor.moveToFirst();//游标
		int count = cursor.getInt(0);
		cursor.close();
		return count == 0;
	}
	
	/**
	 * 保存下载的具体信息
	 * @param infos 
	 */
	public void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// All rows are inserted in one transaction. If anything throws, the catch returns before
		// setTransactionSuccessful, and the finally block still ends the transaction and closes
		// the database. In that case no row from the list is kept.
		database.beginTransaction();
		try {
			for(DownloadInfo info : infos) {
				String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,url,status,title,courseid,snapid,type,username,shouquan,usetimes,downstatus,playtime,isexist,contenttype,kecheng_id,item_id,m_orgid,accountid, location) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// The 22 values must stay in the same order as the column list above, one for one.
				Object[] bindArgs = {info.getThreadId(), info.getStartPos(), info.getEndPos(),info.getCompeleteSize() ,info.getUrl(), info.getStatus(),info.getTitle(),info.getCourseid(),info.getSnapid(),info.getType(),info.getUsername(),info.getShouquan(),info.getUsetimes(),info.getDownstatus(),info.getPlaytime(),info.getIsexist(),info.getContentType(),info.getKecheng_id(),info.getItem_id(),info.getM_orgid(),info.getAccountid(),info.getLocation()};
				System.out.println("------------>   "+info.getTitle());
				database.execSQL(sql, bindArgs);
			}
			database.setTransactionSuccessful();//标记事物完成
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			database.endTransaction();
			database.close();
		}
		
	}
	
	/**
	 * 获取指定课程下载的具体信息
	 * @param courseid 
	 * @return DownloadInfo
	 */
	public List<DownloadInfo> getInfos(String courseid) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Columns are selected in the order of DownloadInfo's constructor parameters, and the
		// reads below use indexes 0 to 21 in that order.
		String sql = "select thread_id, start_pos, end_pos,compelete_size,url,status,title,courseid,snapid,type,username,shouquan,usetimes,downstatus,playtime,isexist,contenttype,kecheng_id,item_id,m_orgid,accountid, location from download_info where courseid=?";
		Cursor cursor = database.rawQuery(sql, new String[]{courseid});
		while(cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getInt(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getInt(11),
					cursor.getInt(12),cursor.getInt(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20),cursor.getString(21));
			list.add(info);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 实时更新已经下载的文件长度
	 * @param compeleteSize
	 * @param courseid
	 */
	public void updataInfos(int compeleteSize, String courseid, String username,String accountid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Sets compelete_size on every row of the course for this owner, not on one row per
		// thread.
		String sql = "update download_info set compelete_size=? where (courseid=? and username=?) or (courseid=? and accountid=?)";
		Object[] bindArgs = {compeleteSize, courseid,username,courseid,accountid};
		database.execSQL(sql, bindArgs);
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		dbHelper.close();
	}
	
	public void delete(String url) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Removes every row with this url, for any owner.
		db.delete("download_info", "url=?", new String[]{url});
		db.close();
		
	}
	//更新下载状态
	public void updatefinish(int status,String courseid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Sets status on every row of the course, regardless of owner.
		String sql = "update download_info set status=? where courseid=?";
		Object[] bindArgs = {status ,courseid};
		database.execSQL(sql, bindArgs);
	}
	public List<DownloadInfo> getFirstInfos(int status) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// limit 0,1 returns at most one row, so the list has zero or one element.
		String sql = "select thread_id, start_pos, end_pos,compelete_size,url,status,title,courseid,snapid,type,username,shouquan,usetimes,downstatus,playtime,isexist,contenttype,kecheng_id,item_id, m_orgid, accountid, location from download_info where status=? limit 0,1";
		// status is bound as text. When text is compared with the integer status column, SQLite
		// converts it to a number, so "1" matches 1.
		Cursor cursor = database.rawQuery(sql, new String[]{status+""});
		while(cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getInt(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getInt(11),
					cursor.getInt(12),cursor.getInt(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20),cursor.getString(21));
			list.add(info);
		}
		cursor.close();
		return list;
	}
	public void updataURl(String url , String courseid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "update download_info set url = ? where courseid = ?";
		Object[] bindArgs = {url , courseid};
		database.execSQL(sql, bindArgs);
	}
	public void updatafileSize(int compelete_size , String url) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Matched by url rather than course, unlike updataInfos.
		String sql = "update download_info set compelete_size = ? where url = ?";
		Object[] bindArgs = {compelete_size , url};
		database.execSQL(sql, bindArgs);
	}
	public int searchcount(int status) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select count(*)  from download_info where status=?";
		// Like isHasInfors, count(*) always returns one row.
		Cursor cursor = database.rawQuery(sql, new String[]{status+""});
		cursor.moveToFirst();//游标
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	public void deleteyixiazai(int status , String username, String accountid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Deletes this owner's rows that have the given status; status is bound twice, once per
		// clause.
		String sql = "delete from download_info where (status = ? and username = ?) or (status = ? and accountid = ?)";
		Object[] bindArgs = {status , username,status,accountid};
		database.execSQL(sql, bindArgs);
	}
	public void deleteone( String courseid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Removes the course's rows for every owner.
		String sql = "DELETE  FROM download_info where courseid = ?";
		Object[] bindArgs = {courseid};
		database.execSQL(sql, bindArgs);
	}
	public int searchshouquan(String title) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Expects at least one row with this title; when several match, the first row is used.
		// Returns shouquan minus usetimes, so shouquan 5 and usetimes 2 give 3.
		String sql = "SELECT shouquan,usetimes FROM download_info where title = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{title});
		cursor.moveToFirst();
		int shouquan = cursor.getInt(0);
		int usetimes = cursor.getInt(1);
		return shouquan - usetimes;
	}
	public String searchplaytime(String title) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// playtime is a text column, returned as stored; an empty result leaves the cursor with no
		// row to read.
		String sql = "SELECT playtime FROM download_info where title = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{title});
		cursor.moveToFirst();
		String playtime = cursor.getString(0);
		return playtime;
		
	}
	public void updateplaytime(String currentTimestamp ,String title){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Updates every row with this title, so identical titles share play time, usetimes and
		// shouquan.
		String sql = "update download_info set playtime = ? where title = ?";
		Object[] bindArgs = {currentTimestamp , title};
		database.execSQL(sql, bindArgs);
	}
	public void updateusetimes(int usetimes ,String title){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "update download_info set usetimes = ? where title = ?";
		Object[] bindArgs = { usetimes , title };
		database.execSQL(sql, bindArgs);
	}
	public int searchusetime(String title){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Reads usetimes from the first row with this title.
		String sql = "SELECT usetimes FROM download_info where title = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{title});
		cursor.moveToFirst();
		int usetimes = cursor.getInt(0);
		return usetimes;
	}
	public int searchzongshouquan(String title){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Reads shouquan from the first row with this title; the local variable name differs from
		// the column it holds.
		String sql = "SELECT shouquan FROM download_info where title = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{title});
		cursor.moveToFirst();
		int usetimes = cursor.getInt(0);
		return usetimes;
	}
	public void updateshouquan(int shouquan , String title){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "update download_info set shouquan = ? where title = ?";
		Object[] bindArgs = {shouquan,title};
		database.execSQL(sql, bindArgs);
	}
	public void updatedownloadstatus(int downloadstatus ,String courseid ){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Sets downstatus on every row of the course.
		String sql = "update download_info set downstatus = ? where courseid = ?";
		Object[] bindArgs = {downloadstatus,courseid};
		database.execSQL(sql, bindArgs);
	}
	public Cursor searchinfo(int downstatus, String username, String accountid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM download_info where (downstatus = ? and username = ?) or (downstatus = ? and accountid = ?) LIMIT 0,1";
		// Returns the cursor already moved to its first row, or empty if no row matches. The
		// caller should check getCount and close the cursor.
		Cursor cursor = database.rawQuery(sql, new String[]{downstatus+"", username,""+downstatus,accountid});
		cursor.moveToFirst();
		return cursor;
	}
	public String searchDownloadPath(String username, String accountid, String courseid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select location from  download_info where (courseid = ? and username = ?) or (courseid = ? and accountid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[]{courseid, username, courseid, accountid});
		String path = "";
		cursor.moveToFirst();
		// With no matching row, the path stays the empty string; otherwise it is the first row's
		// location.
		if(cursor.getCount()!=0){
			path = cursor.getString(0);
		}
		return path;
	}
	public int searchCompelete(String courseid, String username, String accountid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "SELECT compelete_size FROM download_info where (courseid = ? and username = ?) or (courseid = ? and accountid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[]{courseid, username, courseid,accountid});
		cursor.moveToFirst();
		// Reads compelete_size from the first matching row.
		int comp = cursor.getInt(0);
		return comp;
	}
	public Cursor searchstatus(int status){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Same shape as searchinfo: at most one row, positioned on it, left open for the caller.
		String sql = "SELECT * FROM download_info where status = ? LIMIT 0,1";
		Cursor cursor = database.rawQuery(sql, new String[]{status+""});
		cursor.moveToFirst();
		return cursor;
	}
	public Cursor searchshouquanleft(String username, String accountid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// A shouquan above -1 selects the owner's rows that carry a count.
		String sql = "SELECT * from download_info WHERE (shouquan > -1 and username = ?) or (shouquan > -1 and accountid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[]{username, accountid});
		return cursor;
	}
	public Cursor searchhaddownload(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Selects rows whose bytes are all present but whose status is still 0; these are the rows
		// updatestatus would change. Matches all owners.
		String sql = "select * from  download_info where download_info.end_pos+1 = download_info.compelete_size and status = 0";
		Cursor cursor = database.rawQuery(sql, new String[]{});
		return cursor;
	}
	public Cursor searchcourseinfo(String title){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select * from  download_info where title = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{title});
		return cursor;
	}
	public Cursor searchdownloading(String username,String accountid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Rows with downstatus 1 and status 0 for this owner; coursedownloading runs the same
		// query.
		String sql = "SELECT * FROM download_info WHERE (downstatus = 1 and status = 0 and username = ?) or (downstatus = 1 and status = 0 and accountid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[]{username, accountid});
		return cursor;
	}
	public void updatealldownstatus(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Across all owners, turns every downstatus 1 into 2. There are no bind values, so an
		// empty array is passed.
		String sql = "UPDATE download_info set downstatus = 2 WHERE downstatus = 1 ";
		Object[] bindArgs = {};
		database.execSQL(sql, bindArgs);
	}
	public void updateshouquanbycourseid(int shouquan, String courseid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Unlike updateshouquan, this matches by course rather than by title.
		String sql = "update download_info set shouquan = ? where courseid = ?";
		Object[] bindArgs = {shouquan, courseid};
		database.execSQL(sql, bindArgs);
	}
	public void updatestatus(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Marks every fully downloaded row as status 1, whatever its owner or downstatus.
		String sql = "UPDATE download_info set status = 1 where download_info.end_pos+1 = download_info.compelete_size ";
		Object[] bindArgs = {};
		database.execSQL(sql, bindArgs);
	}
	public Cursor coursedownloading(String username, String accountid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM download_info WHERE (downstatus = 1 and status = 0 and username = ?) or (downstatus = 1 and status = 0 and accountid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[]{username, accountid});
		return cursor;
	}
	public Cursor searchallcourse(String username, String accountid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Every row of this owner, in any state.
		String sql = "SELECT * FROM download_info where username = ? or accountid = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{username, accountid});
		return cursor;
	}
	public Cursor searchalldownload(String username, String accountid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Fully downloaded rows already marked status 1 for this owner.
		String sql = "select * from  download_info where (download_info.end_pos+1 = download_info.compelete_size and status = 1 and username = ?) or (download_info.end_pos+1 = download_info.compelete_size and status = 1 and accountid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[]{username, accountid});
		return cursor;
	}
	public Cursor searchalldownloading(String username, String accountid){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// This owner's rows with status 0, whatever their downstatus.
		String sql = "SELECT * FROM download_info WHERE (status = 0 and username = ?) or (status = 0 and accountid = ?)";
		Cursor cursor = database.rawQuery(sql, new String[]{username, accountid});
		return cursor;
	}
	/**
	 * 查询未下载完成的课程
	 * @param username
	 *            用户名
	 * @param accountid
	 *            账户id
	 * @return
	 */
	public List<DownloaderUnFinished> getAllInfos(String username,String accountid) {
		List<DownloaderUnFinished> list = new ArrayList<DownloaderUnFinished>();
		if (!"".equals(username) || username != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				// Column order follows DownloaderUnFinished's constructor: title, status,
				// start_pos, end_pos, compelete_size, downstatus, isexist, courseid, contenttype,
				// location. String.valueOf turns a null argument into the text "null", so no bind
				// value is null.
				cursor = db.rawQuery(
						"select title,status,start_pos,end_pos,compelete_size,downstatus ,isexist,courseid,contenttype,location  from download_info where (status = 0 and username = ?) or (status = 0 and accountid = ?)",
						new String[]{String.valueOf(username), String.valueOf(accountid)});
				while (cursor.moveToNext()) {
					System.out.println("标题--->"+cursor.getInt(1)+"下载状态--->"+cursor.getInt(5));
					DownloaderUnFinished downInfo = new DownloaderUnFinished(
							cursor.getString(0), cursor.getInt(1), cursor.getInt(2),
							cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7),cursor.getString(8), cursor.getString(9));
					list.add(downInfo);
				}
				// The finally block closes the database and cursor before the list is returned.
				// This is fine because every row has already been copied into an object.
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Reached after an exception, and also when the condition above is false. In both cases
		// the list holds whatever rows were read so far, or none.
		return list;
	}
	
}
