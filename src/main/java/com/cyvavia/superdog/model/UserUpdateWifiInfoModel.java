/*
 * Plain holder for a WiFi network the user saved locally: SSID, BSSID, remark name, password,
 * security and several flags. The service copies the password, remark name, auto-connection and
 * site type onto the scanned entry with the same SSID, and maps this record's WiFi type onto that
 * entry's user type.
 */
package com.cyvavia.superdog.model;

/**
 * @category 封装本地数据库的WiFi信息（用户手动更新的WiFi）
 */
public class UserUpdateWifiInfoModel {
    /**
     * 安全类型
     */
    public String getSecurityContent() {
        return mSecurityContent;
    }

    public void setSecurityContent(String mSecurityContent) {
        this.mSecurityContent = mSecurityContent;
    }
    /**
     * 热点安全等级
     */
    public int getSecurityLevel() {
        return mSecurityLevel;
    }

    public void setSecurityLevel(int mSecurityLevel) {
        this.mSecurityLevel = mSecurityLevel;
    }
    private  String  mSecurityContent;
    private  int mSecurityLevel;

    /*
     * 热点地址
     */
    private int mWifiSiteType;
    public int getWifiSiteType() {
        return mWifiSiteType;
    }
    public void setWifiSiteType(int WifiSiteType) {
        this.mWifiSiteType = WifiSiteType;
    }
    /*
     * *是否自动连接
     */
    public int getAutoConnection() {
        return mAutoConnection;
    }

    public void setAutoConnection(int AutoConnection) {
        this.mAutoConnection = AutoConnection;
    }

    private int mAutoConnection;
    /**
     * WiFi网络名字
     */
    private String mSsid;
    /**
     *Mac地址
     */
    private String mBSsid;
    /**
     * 备注名字
     */
    private String mRemarkName;
    /**
     * WiFi密码
     */
    private String mPassword;
    /**
     * Wifi类型
     */
    private int mWifiType;
    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String mSsidString) {
        this.mSsid = mSsidString;
    }

    public String getBSsid() {
        return mBSsid;
    }

    public void setBSsid(String mBSsid) {
        this.mBSsid = mBSsid;
    }

    public String getRemarkName() {
        return mRemarkName;
    }

    public void setRemarkName(String mRemarkName) {
        this.mRemarkName = mRemarkName;
    }

    /**
     * A null or empty password here leaves the matched entry counted as having no known password,
     * unless the system holds a configuration for that network.
     */
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }



    /**
     * 1 becomes user type 1 and 2 becomes user type 2 on the matched entry; any other value resets
     * it to 0.
     */
    public int getWifiType() {
        return mWifiType;
    }

    public void setWifiType(int mWifiType) {
        this.mWifiType = mWifiType;
    }

}
