package com.cyvavia.superdog.constants;

/**
 * 版本更新信息，由服务器返回的版本信息填写
 */
public class BaseConstants {
	// 新版本下载地址
	public static String DOWN_UPDATE_URL = "";
	// 新版本文件名
	public static String APP_NAME = "";
}
