/*
 * Holds the superdog.db file name, the user_update_wifi table name and its column names, so code
 * that builds and queries that table uses the same spelling.
 */
package com.cyvavia.superdog.constants;

/**
 * 用户修改的 wifi 信息表
 */
public class BaseDBUtilConstant {
	public static final String DATABASE_NAME = "superdog.db";
	public static final String USER_UPDATE_WIFI = "user_update_wifi";
	public static final String COLUMN_SSID = "ssid";
	public static final String COLUMN_BSSID = "bssid";
	public static final String COLUMN_REMARK_NAME = "remark_name";
	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_ISWHITE = "iswhite";
	public static final String COLUMN_AUTO_CONNECTION = "auto_connection";
	public static final String COLUMN_WIFI_SITE = "wifi_site";
	public static final String COLUMN_SECURITY_LEVEL = "security_level";
}
