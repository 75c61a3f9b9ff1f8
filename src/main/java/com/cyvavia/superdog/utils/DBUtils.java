/*
 * Holds SQLite table names and the CREATE TABLE statements for four local tables, each with an
 * auto-incrementing integer id; the name constants are concatenated into the statements, so
 * renaming one changes both the DDL and any query that uses the constant.
 */
package com.cyvavia.superdog.utils;

public class DBUtils {

	public static final String TABLE_NAME_STANDAR = "standard";

	public static final String TABLE_NAME_PWD = "pwd";
	
	public static final String TABLE_NAME_LOCAL_DIC = "loccaldic";

	public static final String TABLE_NAME_SALEPLAN = "saleplan";

	/**
	 * Uses "if not exists", so running it when the table is already present does nothing instead
	 * of failing; changing columns here will not alter an existing table.
	 */
	public static final String STANDAR_SQL = "CREATE TABLE if not exists "
			+ TABLE_NAME_STANDAR
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,ssid text,"
			+ "city_name text,name text,provider_name text,"
			+ "service_type integer,hotspot_type integer,trademark text);";

	public static final String PWD_SQL = "CREATE TABLE if not exists "
			+ TABLE_NAME_PWD
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,ssid text,pwd text,mac text);";
	
	public static final String LOCAL_DIC_SQL =  "CREATE TABLE if not exists "
			+ TABLE_NAME_LOCAL_DIC
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,ssid text,name text);";
	
	public static final String SALEPLAN_SQL = "CREATE TABLE if not exists "
			+ TABLE_NAME_SALEPLAN
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "isp_name text,"
			+ "city_name text,"
			+ "ssid text,"
			+ "cover_range text,"
			+ "suitable text,"
			+ "active_times text,"
			+ "join_method text,"
			+ "plan_description text,"
			+ "open_content text,"
			+ "close_content text,"
			+ "phone_number text,"
			+ "can_closable integer,"
			+ "can_openable integer"
			 +");";

	private static final String ID = "id";

}
