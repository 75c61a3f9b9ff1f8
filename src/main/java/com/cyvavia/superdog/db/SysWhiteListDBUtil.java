/*
 * Reads and rewrites white-list rows in the standard table of standard.db, which it opens by
 * absolute path. The shared instance runs DBUtils.STANDAR_SQL once, when it is first built. Each
 * method opens the database, does its work, and closes it in a finally block, so no connection
 * stays open between calls.
 */
package com.cyvavia.superdog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统白名单表，位于 copyLocalDatabase 复制出的 standard.db
 */
public class SysWhiteListDBUtil {
	private static final String DATABASE_PATH = "/data/data/com.cyvavia.superdog/databases/standard.db";
	private static SysWhiteListDBUtil sysWhiteListDBUtil;

	private SysWhiteListDBUtil() {
		// Runs STANDAR_SQL against the file when the single instance is built, before any query or
		// write through it.
		SQLiteDatabase db = openDB();
		try {
			db.execSQL(DBUtils.STANDAR_SQL);
		} finally {
			db.close();
		}
	}

	public static SysWhiteListDBUtil getInstance(Context ctx) {
		if (sysWhiteListDBUtil == null) {
			sysWhiteListDBUtil = new SysWhiteListDBUtil();
		}
		return sysWhiteListDBUtil;
	}

	private SQLiteDatabase openDB() {
		return SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
	}

	public List<SysWhiteListModel> getSysWhiteListModels() {
		List<SysWhiteListModel> models = new ArrayList<SysWhiteListModel>();
		SQLiteDatabase db = openDB();
		Cursor cursor = null;
		try {
			// The selected column order must match the cursor indexes 0 to 6 read below.
			// service_type and hotspot_type are read as ints.
			cursor = db.rawQuery("select ssid,city_name,name,provider_name,service_type,hotspot_type,trademark from "
					+ DBUtils.TABLE_NAME_STANDAR, null);
			// An empty table gives an empty list, not null.
			while (cursor.moveToNext()) {
				SysWhiteListModel model = new SysWhiteListModel();
				model.setSsid(cursor.getString(0));
				model.setCityName(cursor.getString(1));
				model.setName(cursor.getString(2));
				model.setProviderName(cursor.getString(3));
				model.setServiceType(cursor.getInt(4));
				model.setHotspotType(cursor.getInt(5));
				model.setTrademark(cursor.getString(6));
				models.add(model);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return models;
	}

	/**
	 * 先删除同 ssid 的旧记录再插入
	 */
	public void deleteAndInsertStandard(SysWhiteListModel model) {
		SQLiteDatabase db = openDB();
		try {
			// The delete runs first, so after a successful insert exactly one row has this ssid.
			// Sending the same ssid twice replaces the row instead of adding a second one.
			db.delete(DBUtils.TABLE_NAME_STANDAR, "ssid = ?", new String[] { model.getSsid() });
			ContentValues values = new ContentValues();
			values.put("ssid", model.getSsid());
			values.put("city_name", model.getCityName());
			values.put("name", model.getName());
			values.put("provider_name", model.getProviderName());
			values.put("service_type", model.getServiceType());
			values.put("hotspot_type", model.getHotspotType());
			values.put("trademark", model.getTrademark());
			db.insert(DBUtils.TABLE_NAME_STANDAR, null, values);
		} finally {
			db.close();
		}
	}
}
