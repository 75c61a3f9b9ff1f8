/*
 * Holds one WiFi network built from scan results, plus flags and values that the service layer
 * fills in from system configuration, the whitelist and the user's saved records. Security is
 * derived from the capabilities string on first use and then cached. update merges a later scan
 * result for the same network by keeping the stronger level. compareTo puts connected entries
 * first, then orders by level. getChannelID maps a 2.4 GHz centre frequency to its channel number.
 */
package com.cyvavia.superdog.model;

import android.net.wifi.ScanResult;

/**
 * @category 封装扫描到的WiFi信息
 */
public class AccessPoint implements Comparable<AccessPoint> {

	/**
	 * Sentinel meaning security has not been derived yet; getSecurity replaces it on the first
	 * call, so getSecurity never returns this value.
	 */
	public static final int SECURITY_UNKNOWN = Integer.MAX_VALUE;

	public static final int SECURITY_NONE = 0;

	public static final int SECURITY_WEP = 1;

	public static final int SECURITY_PSK = 2;

	public static final int SECURITY_EAP = 3;

	private int mSecurity = SECURITY_UNKNOWN;

	/**
	 * Percentage computed by the service from the level; compareTo orders by the raw level, not by
	 * this value.
	 */
	private int mSignalStrength;

	public int getSecurityLevel() {
		return mSecurityLevel;
	}

	public void setSecurityLevel(int mSecurityLevel) {
		this.mSecurityLevel = mSecurityLevel;
	}

	/**
	 * WiFi网络名字
	 */
	private String mSSID = null;

	/**
	 * 界面弹框类型
	 */
	private int mDialogType;

	/**
	 * Mac地址
	 */
	private String mBSSID = null;

	/**
	 * WiFi安全级别
	 */
	private String mCapabilities = null;

	/**
	 * Filled from the user's saved record; sortAccessPoints treats null or empty as no known
	 * password.
	 */
	private String mPassword = null;

	public int getSignalStrength() {
		return mSignalStrength;
	}

	public void setSignalStrength(int mSignalStrength) {
		this.mSignalStrength = mSignalStrength;
	}

	/**
	 * Set by sortAccessPoints together with wifiType to pick which dialog the entry opens.
	 */
	public int getDialogType() {
		return mDialogType;
	}

	public void setDialogType(int mDialogType) {
		this.mDialogType = mDialogType;
	}

	public int getAutoConnection() {
		return mAutoConnection;
	}

	public void setAutoConnection(int mAutoConnection) {
		this.mAutoConnection = mAutoConnection;
	}

	public int getWifiSiteType() {
		return mWifiSiteType;
	}

	public void setWifiSiteType(int mWifiSiteType) {
		this.mWifiSiteType = mWifiSiteType;
	}

	private int mSecurityLevel;//WiFi安全等级
	private int mAutoConnection;
	private int mWifiSiteType;
	/**
	 * 0 when built from a scan, or 1 or 2 copied from the user's record; sortAccessPoints branches
	 * only on 1 and 0.
	 */
	private int userWifiType;

	public int getUserWifiType() {
		return userWifiType;
	}

	public void setUserWifiType(int userWifiType) {
		this.userWifiType = userWifiType;
	}

	/**
	 * 是否存在系统配置
	 */
	private boolean sysConf = false;

	public boolean isSysConf() {
		return sysConf;
	}

	public void setSysConf(boolean sysConf) {
		this.sysConf = sysConf;
	}

	public int getWifiType() {
		return wifiType;
	}

	public void setWifiType(int wifiType) {
		this.wifiType = wifiType;
	}

	/**
	 * Assigned in sortAccessPoints: 1 connected, 2 password known, 3 or 4 whitelist, 5 open, 6
	 * password unknown.
	 */
	private int wifiType;
	/**
	 * Set by the service when the SSID matches the current connection; compareTo puts such entries
	 * first.
	 */
	private boolean mIsConnected = false;

	//WiFi连接状态 true-已经连接 false-未连接

	public boolean isConnected() {
		return mIsConnected;
	}

	public void setIsConnected(boolean isConnected) {
		this.mIsConnected = isConnected;
	}

	private int mFrequency = Integer.MAX_VALUE;
	/**
	 * Integer.MAX_VALUE until a scan level is set; while it is unset, update can never raise it
	 * because no level is greater.
	 */
	private int mLevel = Integer.MAX_VALUE;

	/**
	 * -1 when no system network configuration matched; otherwise holds that configuration's
	 * networkId.
	 */
	private int mConfID = -1;

	/**
	 * sortAccessPoints compares this against 1 to choose wifiType 4 instead of 3.
	 */
	public int getHotspotType() {
		return mHotspotType;
	}

	public void setHotspotType(int hotspotType) {
		this.mHotspotType = hotspotType;
	}

	/**
	 * 热点类型 1->可信任的热点类型（手机热点）
	 */
	private int mHotspotType;

	public String getSSID() {
		return mSSID;
	}

	public void setSSID(String sSsid) {
		this.mSSID = sSsid;
	}

	public String getBSSID() {
		return mBSSID;
	}

	public void setBSSID(String sBssid) {
		this.mBSSID = sBssid;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int sLevel) {
		this.mLevel = sLevel;
	}

	public String getCapabilities() {
		return mCapabilities;
	}

	public void setCapabilities(String sCapabilities) {
		this.mCapabilities = sCapabilities;
	}

	/**
	 * Merges a scan result when both the SSID and the derived security match, raising the level to
	 * the stronger of the two. Returns whether it matched, so the caller knows not to create a new
	 * entry. Only the level changes; all other fields keep their first values.
	 */
	public boolean update(ScanResult result) {

		if (mSSID.equals(result.SSID) && getSecurity() == getSecurity(result.capabilities)) {
			if (result.level > getLevel()) {
				this.setLevel(result.level);
			}

			return true;
		}

		return false;
	}

	/**
	 * Derives security from mCapabilities once and caches it, so a later setCapabilities call does
	 * not change the result.
	 */
	public int getSecurity() {
		if (SECURITY_UNKNOWN != mSecurity) {
			return mSecurity;
		}

		mSecurity = getSecurity(mCapabilities);
		return mSecurity;
	}

	/**
	 * Checks WEP, then PSK, then EAP, and the first one found wins. For example
	 * "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK, while null or a string containing none of them
	 * gives SECURITY_NONE.
	 */
	public int getSecurity(String capabilities) {
		int security = SECURITY_NONE;

		if (null != capabilities) {

			if (capabilities.contains("WEP")) {
				security = SECURITY_WEP;
			} else if (capabilities.contains("PSK")) {
				security = SECURITY_PSK;
			} else if (capabilities.contains("EAP")) {
				security = SECURITY_EAP;
			}
		}

		return security;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public int getFrequency() {
		return mFrequency;
	}

	public void setFrequency(int frequency) {
		this.mFrequency = frequency;
	}

	public int getConfID() {
		return mConfID;
	}

	public void setConfID(int confID) {
		this.mConfID = confID;
	}

	//判断该热点是否在系统白名单当中
	private boolean isSysWhiteList = false;

	public boolean isSysWhiteList() {
		return isSysWhiteList;
	}

	public void setSysWhiteList(boolean sysWhiteList) {
		isSysWhiteList = sysWhiteList;
	}

	/**
	 * 系统白名单--->服务类型
	 */
	private int mServiceType = Integer.MAX_VALUE;

	public int getServiceType() {
		return mServiceType;
	}

	public void setServiceType(int mServiceType) {
		this.mServiceType = mServiceType;
	}

	/**
	 * 系统白名单--->翻译名
	 */
	private String mTranslationName = null;

	public String getTranslationName() {
		return mTranslationName;
	}

	public void setTranslationName(String translationName) {
		this.mTranslationName = translationName;
	}

	/**
	 * 如果存在用户上传的信息 此处为备注名字
	 */
	private String mRemarkName;

	public String getRemarkName() {
		return mRemarkName;
	}

	public void setRemarkName(String mRemarkName) {
		this.mRemarkName = mRemarkName;
	}

	/**
	 * Connected entries sort before all others, and entries alike in that sort by level, strongest
	 * first; equal levels compare as 0.
	 */
	public int compareTo(AccessPoint another) {
		if (this.mIsConnected && !another.mIsConnected) {
			return -1;
		} else if (another.mIsConnected && !this.mIsConnected) {
			return 1;
		} else {
			// A higher level (less negative dBm) sorts first, so -40 comes before -70.
			return this.mLevel > another.mLevel ? -1 : (this.mLevel == another.mLevel ? 0 : 1);
		}
	}

	public AccessPoint() {
		mSecurity = SECURITY_UNKNOWN;
	}

	/**
	 * Returns 1 to 14 only for exact 2.4 GHz centre frequencies, which are 5 MHz apart starting at
	 * 2412, with 2484 as channel 14. For example 2437 gives 6, while 2415, a 5 GHz value or any
	 * other frequency gives 0.
	 */
	public static int getChannelID(int frequency) {

		// 2.4GHz 14个信道
		int freqChan24GMin = 2412;
		int freqChan24GMax = 2484;

		int channelID = 0;

		// 信道ChanID取值从1~14
		if (freqChan24GMin <= frequency && frequency <= freqChan24GMax) {
			switch (frequency) {
				case 2412:
					channelID = 1;
					break;
				case 2417:
					channelID = 2;
					break;
				case 2422:
					channelID = 3;
					break;
				case 2427:
					channelID = 4;
					break;
				case 2432:
					channelID = 5;
					break;
				case 2437:
					channelID = 6;
					break;
				case 2442:
					channelID = 7;
					break;
				case 2447:
					channelID = 8;
					break;
				case 2452:
					channelID = 9;
					break;
				case 2457:
					channelID = 10;
					break;
				case 2462:
					channelID = 11;
					break;
				case 2467:
					channelID = 12;
					break;
				case 2472:
					channelID = 13;
					break;
				case 2484:
					channelID = 14;
					break;
			}
		}

		return channelID;
	}
}
