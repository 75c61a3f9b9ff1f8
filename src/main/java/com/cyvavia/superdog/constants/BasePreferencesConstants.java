/*
 * Holds a store name and the key strings kept under it, such as the system white-list version.
 */
package com.cyvavia.superdog.constants;

public class BasePreferencesConstants {
	public static final String PREFERENCES_NAME = "superdog";
	public static final String SYS_WHITE_LIST_VERSION = "sys_white_list_version";
	public static final String SIGNAL_RECEIVER = "signal_receiver";
	public static final String AUTO_WIFI = "auto_wifi";
	public static final String POWER_SAVA = "power_sava";
	public static final String POWER_ING = "power_ing";
}
