/*
 * Typed getters and setters over one private SharedPreferences file named by
 * BasePreferencesConstants.PREFERENCES_NAME. One Editor is created in the constructor and reused
 * by every setter, and each setter calls commit, so the value is written to disk before it
 * returns. Each getter supplies its own default for an absent key, which is what a fresh install
 * sees.
 */
package com.cyvavia.superdog.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavia.superdog.constants.BasePreferencesConstants;

public class PreferencesUtil {

	private SharedPreferences sharePreferences;
	private SharedPreferences.Editor editor;
	public static final String SHORT_CUT = "shortcut";
	private static final String WIFI_LIST_MODE = "wifi_list_mode";
	public static final String STANDARD_VERSION = "standard_version";
	private static final String EXIT_STATE = "exit_state";

	public PreferencesUtil(Context context) {
		super();
		sharePreferences = context.getSharedPreferences(
				BasePreferencesConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Shared by all setters; since each put is committed at once, no edits stay pending
		// between calls.
		editor = sharePreferences.edit();
	}
	
	 // 白名单版本号

		public int getSysWhiteListVersionCode() {
			// Returns 0 when no version has been stored.
			return sharePreferences.getInt(
					BasePreferencesConstants.SYS_WHITE_LIST_VERSION, 0);
		}

		public void setSysWhiteListVersionCode(int code) {
			editor.putInt(BasePreferencesConstants.SYS_WHITE_LIST_VERSION, code);
			editor.commit();
		}
		
		
		public boolean getSignalReceiver() {
			return sharePreferences.getBoolean(
					BasePreferencesConstants.SIGNAL_RECEIVER, false);
		}

		public void setSignalReceiver(boolean boo) {
			editor.putBoolean(BasePreferencesConstants.SIGNAL_RECEIVER, boo);
			editor.commit();
		}
		
		public boolean getAutoWifi() {
			// Defaults to true, unlike the other flags keyed by BasePreferencesConstants, which
			// default to false.
			return sharePreferences.getBoolean(
					BasePreferencesConstants.AUTO_WIFI, true);
		}

		public void setAutoWifi(boolean boo) {
			editor.putBoolean(BasePreferencesConstants.AUTO_WIFI, boo);
			editor.commit();
		}
		
		public boolean getPowerSava() {
			return sharePreferences.getBoolean(
					BasePreferencesConstants.POWER_SAVA, false);
		}

		public void setPowerSava(boolean boo) {
			editor.putBoolean(BasePreferencesConstants.POWER_SAVA, boo);
			editor.commit();
		}

		 public boolean getWifiListMode() {
			return sharePreferences.getBoolean(WIFI_LIST_MODE, true);
		}

		public void setWifiListMode(boolean mode) {
			editor.putBoolean(WIFI_LIST_MODE, mode);
			editor.commit();
		}

		public void setExitState(boolean state) {
			editor.putBoolean(EXIT_STATE, state);
			editor.commit();
		}

		public boolean getExitState() {
			// Defaults to true when no exit state has been stored.
			return sharePreferences.getBoolean(EXIT_STATE, true);
		}	
		
		 public String getStandardVersion() {
		        // When no value is stored, a fixed numeric string is returned rather than null.
		        return sharePreferences.getString(
		              STANDARD_VERSION, "1337099084");
		}

		public void setStandardVersion(String standard_version) {
			editor.putString(STANDARD_VERSION, standard_version);
			editor.commit();
		}

		public boolean getShortcut() {
			// SHORT_CUT and STANDARD_VERSION are public keys, so other classes can refer to these
			// entries by name.
			return sharePreferences.getBoolean(SHORT_CUT, false);
		}

		public void setShortcut(boolean flag) {
			editor.putBoolean(SHORT_CUT, flag);
			editor.commit();
		}

		public boolean getPower() {
			return sharePreferences.getBoolean(
					BasePreferencesConstants.POWER_ING, false);
		}

		public void setPower(boolean boo) {
			editor.putBoolean(BasePreferencesConstants.POWER_ING, boo);
			editor.commit();
		}
	}
