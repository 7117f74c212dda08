/*
 * Stores local user accounts and a single device id in a per-app SQLite file, through the inner
 * helper Mydb. Each public method opens a database from the helper, runs one query or statement,
 * and closes the cursor and the database before it returns, so no connection is held between
 * calls. User names are lowercased on insert and on every name lookup, so stored names and search
 * keys are compared in lowercase. The flag columns are stored as text, and only the value "1"
 * reads back as true. The device id lives in the device_info row with id 0: inertDeviceId creates
 * it, updataDeviceId overwrites it, and findDeviceId reads it back.
 */
package com.weldeno.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldeno.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作用户本地数据文件
 * 
 */
public class DBUtilImpl {
	
	/**
	 * Created once per instance; every method gets its own database from this helper and closes
	 * that database again.
	 */
	private Mydb db;
	public DBUtilImpl(Context context){
                //数据库通过DatabaseContext创建
		DatabaseContext dbContext  =new DatabaseContext(context);
		db = new Mydb(dbContext);
	}
        
        /**
	 * 获取所有用户信息
	 */
	public List<UserInfoEntity> SelectAll(){
               //获取DB
		SQLiteDatabase sd = db.getReadableDatabase();
		// Rows come back newest logindate first, so element 0 of the list is normally the same row
		// that GetLastLoginUser returns.
		String sql = "Select * From user_info order by logindate desc";
		Cursor cur=sd.rawQuery(sql, null);
		UserInfoEntity userInfo=null;
		List<UserInfoEntity> userInfos=new ArrayList<UserInfoEntity>();
		// An empty table gives an empty list, not null.
		while(cur.moveToNext())
		{
			userInfo=new UserInfoEntity();
			userInfo.UserID =cur.getLong(cur.getColumnIndex("id"));
			userInfo.UserName =cur.getString(cur.getColumnIndex("name"));
			userInfo.PassWord=cur.getString(cur.getColumnIndex("pwd"));
			userInfo.LoginDate=cur.getString(cur.getColumnIndex("logindate"));
			String loginState = cur.getString(cur.getColumnIndex("loginstate"));
			// Only the exact text "1" maps to true. A NULL column or any other value gives false.
			// Rows added by InsertUser never set loginstate, so they read as false.
			if ("1".equals(loginState)) {
				userInfo.LoginState = true;
			} else {
				userInfo.LoginState = false;
			}
			String pwdModifyFlag = cur.getString(cur.getColumnIndex("pwdModifyFlag"));
			if ("1".equals(pwdModifyFlag)) {
				userInfo.pwdModifyFlag = true;
			} else {
				userInfo.pwdModifyFlag = false;
			}
			userInfos.add(userInfo);
		}
		cur.close();
		sd.close();
		return userInfos;
	}
	
	/**
	 * 查找用户在这个设备上登陆的Count
	 */
	public int GetTotalDevcieUser(){
		SQLiteDatabase sd = db.getReadableDatabase();
		// The id is lowercased so that it compares against names, which are stored lowercased.
		String deviceId=String.valueOf(WELDENOInstace.sEntity.DeviceID);
		String sql="Select count(*) as count From user_info where name like ?";
		// Wrapping the id in % on both sides makes this a substring test. For example, device id
		// 12345 matches a name such as "abc12345x". count(*) always returns exactly one row, so
		// the moveToFirst below always has a row to read.
		Cursor cursor = sd.rawQuery(sql, new String[] { "%"+deviceId.toLowerCase()+"%" });
		// 赋予当前游标位置
		cursor.moveToFirst();
		int result= cursor.getInt(cursor.getColumnIndex("count"));
		cursor.close();
		sd.close();
		return result;
	}
        
	/**
	 * 查询本地数据库获取最后一次登陆的帐号信息
	 */
	public UserInfoEntity GetLastLoginUser(){
		// Sorting descending and keeping one row selects the row with the newest logindate.
		final String ORDER_BY=" desc LIMIT 1";
		String sql = "Select * From user_info order by logindate"+ ORDER_BY;
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor cur = sd.rawQuery(sql, null);
		UserInfoEntity userInfo = null;
		// An empty table makes moveToFirst return false, and the method then returns null.
		if (cur.moveToFirst()) {
			userInfo = new UserInfoEntity();
			userInfo.UserID = cur.getLong(cur.getColumnIndex("id"));
			userInfo.UserName = cur.getString(cur.getColumnIndex("name"));
			userInfo.PassWord = cur.getString(cur.getColumnIndex("pwd"));
			userInfo.LoginDate = cur.getString(cur.getColumnIndex("logindate"));
			String loginState = cur.getString(cur.getColumnIndex("loginstate"));
			if ("1".equals(loginState)) {
				userInfo.LoginState = true;
			} else {
				userInfo.LoginState = false;
			}
			String pwdModifyFlag = cur.getString(cur.getColumnIndex("pwdModifyFlag"));
			if ("1".equals(pwdModifyFlag)) {
				userInfo.pwdModifyFlag = true;
			} else {
				userInfo.pwdModifyFlag = false;
			}
			cur.close();
			sd.close();
		} else {
			cur.close();
			sd.close();
			userInfo = null;
		}

		return userInfo;
	}
        
        /**
	 * 根据userName信息查找用户
	 */
	public UserInfoEntity SelectUserInfoForName(String Name) {
		SQLiteDatabase sd = db.getReadableDatabase();
		// The key is lowercased to match how InsertUser stores names. A null Name throws from
		// toLowerCase before any query runs.
		Cursor cur = sd.rawQuery("select * from user_info where name = ?", new String[] { Name.toLowerCase() });
		UserInfoEntity userInfo = null;
		if (cur.moveToFirst()) {
			userInfo = new UserInfoEntity();
			userInfo.UserID = cur.getLong(cur.getColumnIndex("id"));
			userInfo.UserName = cur.getString(cur.getColumnIndex("name"));
			userInfo.PassWord = cur.getString(cur.getColumnIndex("pwd"));
			userInfo.LoginDate = cur.getString(cur.getColumnIndex("logindate"));
			String loginState = cur.getString(cur.getColumnIndex("loginstate"));
			if ("1".equals(loginState)) {
				userInfo.LoginState = true;
			} else {
				userInfo.LoginState = false;
			}
			String pwdModifyFlag = cur.getString(cur.getColumnIndex("pwdModifyFlag"));
			if ("1".equals(pwdModifyFlag)) {
				userInfo.pwdModifyFlag = true;
			} else {
				userInfo.pwdModifyFlag = false;
			}
			cur.close();
			sd.close();
		} else {
			cur.close();
			sd.close();
			userInfo = null;
		}
		return userInfo;
	}
	
        
	/**
	 * 判断用户信息是否存在
	 */
	public boolean CheckUserForId(String UserID){
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor cur = sd.rawQuery("select * from user_info where id = ?",new String[]{UserID});
		// moveToFirst is true exactly when at least one row matched, which is the existence
		// answer.
		boolean exists = cur.moveToFirst();
		cur.close();
		sd.close();
		return exists;
	}
        
	/**
	* 判断用户信息是否存在
	 */
	public boolean CheckUserInfoForName(String Name){
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor cur = sd.rawQuery("select * from user_info where name = ?",new String[]{Name.toLowerCase()});
		boolean exists = cur.moveToFirst();
		cur.close();
		sd.close();
		return exists;
	}
        
    
	/**
	 *插入新的用户信息
	 */
	public void InsertUser(UserInfoEntity newUserInfo)
	{
		if (newUserInfo != null) {
			// The values follow the column order of the statement below. pwdModifyFlag always
			// starts at "0". String.valueOf turns a null LoginDate into the text "null".
			Object[] args = { String.valueOf(newUserInfo.UserID),newUserInfo.UserName.toLowerCase(), newUserInfo.PassWord,"0", String.valueOf(newUserInfo.LoginDate)};
			SQLiteDatabase sd = db.getWritableDatabase();
			String sql="insert into user_info(id, name, pwd, pwdModifyFlag, logindate) values (?, ?, ?, ?, ?)";
			try
			{
				// A second insert with an existing id breaks the primary key. The exception is
				// printed, no row changes, and the caller gets no signal.
				sd.execSQL(sql, args);
			}catch(Exception e)
			{
				System.out.println("DB Error:"+e.getMessage());
			}
			sd.close();
		}
	}
	
	/**
	 *更新某条用户信息
	 */
	public void UpdateUser(UserInfoEntity updateUserInfo,boolean pwdModifyFlag)
	{
		if (updateUserInfo != null) {
			SQLiteDatabase sd = db.getWritableDatabase();
			try
			{
				// When the flag is true, pwdModifyFlag is also set to "1". When it is false, the
				// stored flag keeps its old value. If no row has that id, nothing changes.
				if (pwdModifyFlag) {
					sd.execSQL("update user_info set pwd=?, pwdModifyFlag=?, logindate=? where id=?", new String[]{ updateUserInfo.PassWord,"1",updateUserInfo.LoginDate, String.valueOf(updateUserInfo.UserID)});
				} else {
					sd.execSQL("update user_info set pwd=?,logindate=? where id=?", new String[]{ updateUserInfo.PassWord, updateUserInfo.LoginDate, String.valueOf(updateUserInfo.UserID)});
				}
			}catch(Exception e)
			{
				System.out.println("DB Error:"+e.getMessage());
			}
			sd.close();
		}
	}
	
	
	/**
	 *根据UserId删除某条用户信息
	 */
	public void DeleteUsers(long UserID)
	{
		// An id of 0 is treated as "no user", and no delete is issued.
		if (UserID != 0) {
			SQLiteDatabase sd = db.getWritableDatabase();
			try
			{
				sd.delete("user_info", "id=?", new String[]{String.valueOf(UserID)});
			}catch(Exception e)
			{
				System.out.println("DB Error:"+e.getMessage());
			}
			sd.close();
		}
	}
	
	
	/**
	 *更新deviceId
	 */
	public void updataDeviceId(Long deviceId)
	{
		if (deviceId != null) {
			SQLiteDatabase sd = db.getWritableDatabase();
			try
			{
				// Only the row with id 0 is changed. If inertDeviceId has not created that row,
				// this updates nothing.
				sd.execSQL("update device_info set deviceId=? where id=0", new String[]{String.valueOf(deviceId)});
			}catch(Exception e)
			{
				System.out.println("DB Error:"+e.getMessage());
			}
			sd.close();
		}
	}
        
      /**
	 *插入最新的deviceId
	 */
	public void inertDeviceId(Long deviceId){
		if (deviceId != null) {
			SQLiteDatabase sd = db.getWritableDatabase();
			// The row id is fixed at 0, so a second insert breaks the primary key and is caught
			// below. Changing the stored id goes through updataDeviceId instead.
			String sql="insert into device_info(id, deviceId)values (0, '"+deviceId+"')";
			try
			{
				sd.execSQL(sql);
			}catch(Exception e)
			{
				System.out.println("DB Error:"+e.getMessage());
			}
			sd.close();
		}
	}
        
        
	/**
        *查找本机设备对应的deviceId,不存在时返回-1
        */
	public long findDeviceId(){
		SQLiteDatabase sd = db.getReadableDatabase();
		// Counting first separates "no row" (return -1) from "row present".
		Cursor cur = sd.rawQuery("select count(*) from device_info",null);
		long deviceId=0l;
                cur.moveToFirst();
                int count =	cur.getInt(0);
		if(count!=0) { //如果count不是0说明已经存在了deviceId
			cur.close();
			cur = sd.rawQuery("select * from device_info",null);
			// If several rows exist, the value from the last row read wins. The text column is
			// converted with getLong.
			while(cur.moveToNext()){
				deviceId=cur.getLong(cur.getColumnIndex("deviceId"));
			}
		      cur.close();
		      sd.close();
		      return deviceId;
		} else {
			cur.close();
			sd.close();
			return -1;
		}
	}
        
        
        /**
	 * 管理本地数据库的Class
	 * 
	 */
	public class Mydb extends SQLiteOpenHelper {
                //创建数据库
		public Mydb(Context context) {
			// The file name includes AppID, so each app gets its own database file. onCreate runs
			// only when the file is first created.
			super(context, "ixdevel_" + WELDENOInstace.sEntity.AppID + "_data.db", null, 1);
		}
		//创建数据表
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Editing these statements does not change a database that already exists unless the
			// version number passed to super is raised.
			db.execSQL("create table user_info(id BIGINT PRIMARY KEY, name varchar(200), pwd varchar(200), pwdModifyFlag char(1), logindate  DATETIME, loginstate char(1))");
			db.execSQL("create table device_info(id BIGINT PRIMARY KEY, deviceId varchar(100))");
		}
		//更新数据库
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}
