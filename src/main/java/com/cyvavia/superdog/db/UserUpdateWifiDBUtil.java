/*
 * Keeps the user's edited Wi-Fi records in one SQLite table keyed by BSSID, inside the app's
 * private database. A single instance comes from getInstance, and its constructor creates the
 * table if it is absent. Each data method opens the database itself and closes it in a finally
 * block, so no connection is held between calls. Reads map the eight columns by position into
 * UserUpdateWifiInfoModel or AccessPoint objects, and writes use ContentValues or bound
 * parameters. The isWhite column splits rows into a trusted list (value 1) and an untrusted list
 * (value 2).
 */
package com.cyvavia.superdog.db;

import static com.cyvavia.superdog.constants.BaseDBUtilConstant.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavia.superdog.model.AccessPoint;
import com.cyvavia.superdog.model.UserUpdateWifiInfoModel;

import java.util.ArrayList;
import java.util.List;

public class UserUpdateWifiDBUtil {
	/**
	 * Stored only so that openDB can open the database on each call.
	 */
	private Context ctx;
	/**
	 * Built on the first getInstance call and reused afterwards, so a Context passed to any later
	 * call is ignored.
	 */
	private static UserUpdateWifiDBUtil userUpdateWifiDBUtil;
	
	//建用户自动修改的wifi信息表sql语句
	private static final String CREATE_USER_UPDATE_WIFI = 
			"CREATE TABLE IF NOT EXISTS " +USER_UPDATE_WIFI +
			"(" + COLUMN_SSID+" TEXT , " +
			COLUMN_BSSID+" TEXT PRIMARY KEY, " +
			COLUMN_REMARK_NAME+" TEXT ," + 
			COLUMN_PASSWORD+" TEXT ," +
			COLUMN_ISWHITE+" INTEGER ," +
			COLUMN_AUTO_CONNECTION+" INTEGER," +
			COLUMN_WIFI_SITE+" INTEGER," +
			COLUMN_SECURITY_LEVEL+" INTEGER)";
	
	/**
	 * "select *" returns columns in table-definition order, so every reader below relies on index
	 * 0 = ssid, 1 = bssid, 2 = remark name, 3 = password, 4 = isWhite, 5 = auto connection, 6 =
	 * site, 7 = security level; reordering the columns would shift every getString/getInt index.
	 */
	private static String SQL_SEARCH_USER_UPDATE = "select * from "+USER_UPDATE_WIFI;
	/**
	 * Ends with "=" so callers append "?" and bind the BSSID as a parameter instead of splicing it
	 * into the SQL.
	 */
	private static String GET_EXIST_WIFI_INFO = "select * from " + USER_UPDATE_WIFI + " where " + COLUMN_BSSID + " =";
	private static String SELECT_USER_WHITE_LIST = "select * from " + USER_UPDATE_WIFI + " where " + COLUMN_ISWHITE +" =1";
	private static String SELECT_USER_BLACK_LIST = "select * from " + USER_UPDATE_WIFI + " where " + COLUMN_ISWHITE +" =2";
	private static String DELETE_ITEM = "delete from " + USER_UPDATE_WIFI + " where " + COLUMN_BSSID + " =";
	/**
	*	这个方法用来打开或创建数据库，如果数据库不存在就新建一个。
	**/
	protected SQLiteDatabase openDB(){
		// Opened in private mode with no cursor factory; the file is created on the first call and
		// reopened by each method afterwards.
		return ctx.openOrCreateDatabase(
				DATABASE_NAME //数据库名
				, Context.MODE_PRIVATE //打开模式
				, null); //游标处理
	}
	protected UserUpdateWifiDBUtil(Context ctx){
		this.ctx = ctx;
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// IF NOT EXISTS makes this a no-op on later constructions, and an existing table keeps
			// its schema as it is.
			db.execSQL(CREATE_USER_UPDATE_WIFI);
		} finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * Lazy creation: the first caller's Context is the one kept for all later database access.
	 */
	public static UserUpdateWifiDBUtil getInstance(Context ctx){
		if(userUpdateWifiDBUtil == null){
			userUpdateWifiDBUtil = new UserUpdateWifiDBUtil(ctx);
		}
		return userUpdateWifiDBUtil;
	}
	
	/**
	 * 获取用户修改的信息列表
	 * 	
	 **/
	public List<UserUpdateWifiInfoModel> getUserUpdateWifiInfoModels(){
		ArrayList<UserUpdateWifiInfoModel> userUpdateWifiInfoModelS = new ArrayList<UserUpdateWifiInfoModel>();
		SQLiteDatabase db = null;
        Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.rawQuery(SQL_SEARCH_USER_UPDATE, null);
			while(cursor.moveToNext()){
				UserUpdateWifiInfoModel userUpdateWifiInfoModel = new UserUpdateWifiInfoModel();
				userUpdateWifiInfoModel.setSsid(cursor.getString(0));
				userUpdateWifiInfoModel.setBSsid(cursor.getString(1));
				userUpdateWifiInfoModel.setRemarkName(cursor.getString(2));
				userUpdateWifiInfoModel.setPassword(cursor.getString(3));
				userUpdateWifiInfoModel.setWifiType(cursor.getInt(4));
				userUpdateWifiInfoModel.setAutoConnection(cursor.getInt(5));
				userUpdateWifiInfoModel.setWifiSiteType(cursor.getInt(6));
				userUpdateWifiInfoModel.setSecurityLevel(cursor.getInt(7));
				userUpdateWifiInfoModelS.add(userUpdateWifiInfoModel);
			}
		} catch (Exception e) {
			// 出错时返回已读取的部分
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		// On an exception the loop stops and the rows read so far are returned, so the list may be
		// partial or empty.
		return userUpdateWifiInfoModelS;
	}
	/**
	 * 
	 * isExist为true时按bssid更新已有的wifi，否则插入新的一条
	 * 成功就返回true，否则返回false
	 */
	public boolean addOrUpdateWifiInfo(UserUpdateWifiInfoModel userUpdateWifiInfoModel , boolean isExist){
		SQLiteDatabase db = null;
		try {
			db = openDB();
			ContentValues values = new ContentValues();
			values.put(COLUMN_SSID, userUpdateWifiInfoModel.getSsid());
			values.put(COLUMN_BSSID, userUpdateWifiInfoModel.getBSsid());
			values.put(COLUMN_REMARK_NAME, userUpdateWifiInfoModel.getRemarkName());
			values.put(COLUMN_PASSWORD, userUpdateWifiInfoModel.getPassword());
			values.put(COLUMN_ISWHITE, userUpdateWifiInfoModel.getWifiType());
			values.put(COLUMN_AUTO_CONNECTION,userUpdateWifiInfoModel.getAutoConnection());
			values.put(COLUMN_WIFI_SITE, userUpdateWifiInfoModel.getWifiSiteType());
			values.put(COLUMN_SECURITY_LEVEL, userUpdateWifiInfoModel.getSecurityLevel());
			// With isExist true the work is delegated to updateWifiInfoModel, which opens its own
			// connection and matches on the BSSID held in values; its boolean becomes this
			// method's result.
			if(isExist){
				return updateWifiInfoModel(values);
			}else{
				// BSSID is the primary key, so inserting a BSSID that is already stored throws a
				// constraint exception, which the catch turns into false.
				db.insertOrThrow(USER_UPDATE_WIFI, null, values);
			}
		
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		// Reached only after a successful insert.
		return true;
		
	}
	/**
	 * 查询这个库中是否存在这个wifi
	 * 
	 */
	public UserUpdateWifiInfoModel getExistWifiInfo(String bssid){
		UserUpdateWifiInfoModel userUpdateWifiInfoModel = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = openDB();
		    cursor = db.rawQuery(GET_EXIST_WIFI_INFO + "?", new String[]{bssid});
			// BSSID is the primary key, so at most one row matches; the result stays null when
			// none does.
			while(cursor.moveToNext()){
				userUpdateWifiInfoModel = new UserUpdateWifiInfoModel();
				userUpdateWifiInfoModel.setSsid(cursor.getString(0));
				userUpdateWifiInfoModel.setBSsid(cursor.getString(1));
				userUpdateWifiInfoModel.setRemarkName(cursor.getString(2));
				userUpdateWifiInfoModel.setPassword(cursor.getString(3));
				userUpdateWifiInfoModel.setWifiType(cursor.getInt(4));
				userUpdateWifiInfoModel.setAutoConnection(cursor.getInt(5));
				userUpdateWifiInfoModel.setWifiSiteType(cursor.getInt(6));
				userUpdateWifiInfoModel.setSecurityLevel(cursor.getInt(7));
			}
		}catch (Exception e){
			e.printStackTrace();
			// Null is also returned on an error, so callers get the same value for "not stored"
			// and "query failed".
			return null;
		}finally{
			if(db != null){
				db.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return userUpdateWifiInfoModel;
	}
	
	/**
	 * 修改列表数据
	 * @return 返回true表示更改成功
	 * 
	 */
	public boolean updateWifiInfoModel(ContentValues values){
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// The where clause takes its BSSID from values, so values must contain COLUMN_BSSID;
			// the returned true does not depend on how many rows changed.
			db.update(USER_UPDATE_WIFI, values, COLUMN_BSSID+"=?", new String[]{values.getAsString(COLUMN_BSSID)} );
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		return true;
		
	}
	
	/**
	 * 获得用户设置的可信列表
	 * 
	 */
	public List<AccessPoint> getUserWhiteInfoModels(){
		ArrayList<AccessPoint> whiteWifiInfoModelS = new ArrayList<AccessPoint>();
		SQLiteDatabase db = null;
        Cursor cursor = null;
		try {
			db = openDB();
			// Only rows with isWhite = 1 are read, mapped into AccessPoint rather than the model
			// type.
			cursor = db.rawQuery(SELECT_USER_WHITE_LIST, null);
			while(cursor.moveToNext()){
				AccessPoint wifiInfoModel = new AccessPoint();
				wifiInfoModel.setSSID(cursor.getString(0));
				wifiInfoModel.setBSSID(cursor.getString(1));
				wifiInfoModel.setRemarkName(cursor.getString(2));
				wifiInfoModel.setPassword(cursor.getString(3));
				wifiInfoModel.setWifiType(cursor.getInt(4));
				wifiInfoModel.setAutoConnection(cursor.getInt(5));
				wifiInfoModel.setWifiSiteType(cursor.getInt(6));
				wifiInfoModel.setSecurityLevel(cursor.getInt(7));
				whiteWifiInfoModelS.add(wifiInfoModel);
			}
		} catch (Exception e) {
			// 出错时返回已读取的部分
		}finally{
			if(db != null){
				db.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return whiteWifiInfoModelS;
	}
	/**
	 * 获得用户设置的不可信列表
	 */
	public List<AccessPoint> getUserBlackInfoModels(){
		ArrayList<AccessPoint> blackWifiInfoModelS = new ArrayList<AccessPoint>();
		SQLiteDatabase db = null;
        Cursor cursor = null;
		try {
			db = openDB();
			// Same mapping as the trusted list, filtered on isWhite = 2.
			cursor = db.rawQuery(SELECT_USER_BLACK_LIST, null);
			while(cursor.moveToNext()){
				AccessPoint wifiInfoModel = new AccessPoint();
				wifiInfoModel.setSSID(cursor.getString(0));
				wifiInfoModel.setBSSID(cursor.getString(1));
				wifiInfoModel.setRemarkName(cursor.getString(2));
				wifiInfoModel.setPassword(cursor.getString(3));
				wifiInfoModel.setWifiType(cursor.getInt(4));
				wifiInfoModel.setAutoConnection(cursor.getInt(5));
				wifiInfoModel.setWifiSiteType(cursor.getInt(6));
				wifiInfoModel.setSecurityLevel(cursor.getInt(7));
				blackWifiInfoModelS.add(wifiInfoModel);
			}
		} catch (Exception e) {
			// 出错时返回已读取的部分
		}finally{
			if(db != null){
				db.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return blackWifiInfoModelS;
	}
	/**
	 * 根据bssid删除满足条件的item
	 */
	public boolean deleteItem(String bssid){
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// execSQL reports no row count, so deleting a BSSID that is not stored still returns
			// true.
			db.execSQL(DELETE_ITEM + "?", new Object[]{bssid});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		return true;
		
	}
	/**
	 * 根据ssid查询在黑名单列表中是否存在
	 * 
	 */
	public boolean isExistBlack(String ssid){
		SQLiteDatabase db = null;
		try {
			 db = openDB();
			 // Matches by SSID, not BSSID, and COLLATE NOCASE ignores letter case: a stored
			 // untrusted "Home" makes isExistBlack("home") true.
			 Cursor cursor = db.rawQuery("select * from "+USER_UPDATE_WIFI+ " where "+COLUMN_ISWHITE+ " = ? and "+ COLUMN_SSID + " = ? COLLATE NOCASE", new String[]{"2",ssid});
			 int recordCount = cursor.getCount();
			 cursor.close();
			 // Any untrusted row with that SSID counts, even if several BSSIDs share the name.
			 if(recordCount >= 1){
				return true;
			 }else{
				return false; 
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		// Reached only when the query throws, so an error reads as "not in the untrusted list".
		return false;
	}
}
