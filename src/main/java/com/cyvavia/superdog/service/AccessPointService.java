/*
 * Turns raw WiFi scan results into a ranked list of AccessPoint entries for display.
 * getAccessPoints filters and merges the scan results, links them to system configurations and the
 * current connection, converts each level into a strength percentage and sorts the list.
 * matchingSysWhiteList and matchingUserUpdateWifiList then annotate the entries in place.
 * sortAccessPoints regroups the entries by those annotations and assigns wifiType and dialogType,
 * so it must run after the matching steps, and it checks only the first entry for the connected
 * one, which the initial sort puts first.
 */
package com.cyvavia.superdog.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;
import com.cyvavia.superdog.model.AccessPoint;
import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.model.UserUpdateWifiInfoModel;
import com.cyvavia.superdog.utils.Multimap;
import com.cyvavia.superdog.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * @category WiFi扫描服务封装
 */
public class AccessPointService {

    private Context context;


    public AccessPointService(Context context) {
        this.context = context;
    }


    /**
     * Returns a new list; a null scan list yields an empty one. Each SSID keeps one entry per
     * security type, so several access points sharing a name and security collapse into one entry
     * at the strongest level.
     */
    public List<AccessPoint> getAccessPoints(List<ScanResult> list) {


        List<AccessPoint> mWifiList = new ArrayList<AccessPoint>();
        // Fetched once up front and searched for every new entry; never null.
        List<WifiConfiguration> confs = getConfiguredNetworks();

        // Keyed by SSID, so later scan results with the same name merge into entries already kept
        // instead of being added again.
        Multimap<String, AccessPoint> apMap = new Multimap<String, AccessPoint>();


        boolean signalReceiver = new PreferencesUtil(context).getSignalReceiver();

        if (list != null) {

            for (ScanResult tempSR : list) {

                // Skips results with no SSID and ad-hoc networks, whose capabilities contain
                // [IBSS].
                if (tempSR.SSID == null || tempSR.SSID.length() == 0 || tempSR.capabilities.contains("[IBSS]")) {
                    continue;
                }

                boolean found = false;

                // update returns true only for a kept entry with the same security, so an open
                // network and a PSK network of the same name stay separate.
                for (AccessPoint tempAP : apMap.getAll(tempSR.SSID)) {
                    if (tempAP.update(tempSR)) {
                        found = true;
                    }
                }

                if (!found) {
                    AccessPoint ap = new AccessPoint();
                    ap.setSSID(tempSR.SSID);
                    ap.setLevel(tempSR.level);
                    ap.setBSSID(tempSR.BSSID);
                    ap.setFrequency(tempSR.frequency);
                    ap.setCapabilities(tempSR.capabilities);
                    ap.setUserWifiType(0);//wifi类型初始化

                    // WifiInfo 返回的SSID可能带引号
                    String connectedSSID = getConnectedSSID();
                    // Comparing both forms covers an SSID reported with surrounding quotes. When
                    // WiFi is not connected, the empty string matches nothing, since empty SSIDs
                    // were already skipped.
                    if (connectedSSID.equals(tempSR.SSID) || connectedSSID.equals("\"" + tempSR.SSID + "\"")) {
                        ap.setIsConnected(true);
                    }

                    for (int i = 0; i < confs.size(); i++) {
                        // Configured SSIDs are stored in quoted form, so the scan SSID is wrapped
                        // in quotes before comparing; the first matching configuration wins.
                        if (confs.get(i).SSID.equals("\"" + tempSR.SSID + "\"")) {
                            ap.setConfID(confs.get(i).networkId);
                            ap.setSysConf(true);
                            break;
                        }
                    }

                    // 设置热点信号强度
                    int wifi_rssi = ap.getLevel();
                    // roundRssi clamps the level to -100..-50, which this maps linearly onto
                    // 0..100: -50 gives 100, -75 gives 50 and -100 gives 0.
                    int wifi_rssi_percent = ((roundRssi(wifi_rssi) + 50) * 2) + 100;
                    // With the signal-receiver preference on, values up to 95 get a random boost
                    // of 0 to 4, so a boosted value is at most 99.
                    if (signalReceiver) {
                        Random rand = new Random();
                        if (wifi_rssi_percent <= 95) {
                            wifi_rssi_percent += rand.nextInt(5);
                        }
                    }

                    // Without a boost, a level of -98 gives 4 and is dropped, while -97 gives 6
                    // and is kept. Dropped entries are never put in apMap, so a later result with
                    // the same SSID is evaluated from scratch.
                    if (wifi_rssi_percent < 5) { // 过弱丢弃
                        continue;
                    }

                    ap.setSignalStrength(wifi_rssi_percent);

                    //在黑名单中的热点不展示
                    if(UserUpdateWifiDBUtil.getInstance(context).isExistBlack(ap.getSSID())) continue;

                    mWifiList.add(ap);
                    apMap.put(tempSR.SSID, ap);

                }
            }
        }

        // Uses AccessPoint.compareTo: the connected entry comes first, then the rest by raw level,
        // strongest first.
        Collections.sort(mWifiList);
        return mWifiList;
    }


    /**
     * 系统白名单
     *
     * @param result
     * @param sysWhiteListModels
     * @return
     */

    public List<AccessPoint> matchingSysWhiteList(List<AccessPoint> result, List<SysWhiteListModel> sysWhiteListModels) {
        // Marks each entry whose SSID equals a whitelist SSID ignoring case, copying the name,
        // service type and hotspot type. If several whitelist rows match, the last one's values
        // remain. A null whitelist leaves the entries untouched, and the same list is returned.
        int k = result.size();
        for (int i = 0; i < k; i++) {
            AccessPoint accessPoint = result.get(i);
            if (sysWhiteListModels != null) {
                int m = sysWhiteListModels.size();


                for (int j = 0; j < m; j++) {
                    SysWhiteListModel sysWhiteListModel = sysWhiteListModels.get(j);
                    if (accessPoint.getSSID().toLowerCase().equals(sysWhiteListModel.getSsid().toLowerCase())) {
                        accessPoint.setTranslationName(sysWhiteListModel.getName());
                        accessPoint.setSysWhiteList(true);
                        accessPoint.setServiceType(sysWhiteListModel.getServiceType());
                        accessPoint.setHotspotType(sysWhiteListModel.getHotspotType());
                    }
                }
            }
        }
        return result;
    }


    /**
     * 用戶上傳過的wifi匹配本地屏幕掃描到的wifi
     *
     * @param result              WIFI热点集合
     * @param userUpdateWifiInfos 用户数据库更新的wifi热点
     * @return 返回结果集
     */

    public List<AccessPoint> matchingUserUpdateWifiList(List<AccessPoint> result, List<UserUpdateWifiInfoModel> userUpdateWifiInfos) {
        // Matches SSIDs exactly and case-sensitively against the user's saved networks; the last
        // matching row wins. The saved list must not be null when result is non-empty, because its
        // size is read for every entry.
        int k = result.size();
        for (int i = 0; i < k; i++) {
            AccessPoint accessPoint = result.get(i);

            int m = userUpdateWifiInfos.size();

            for (int j = 0; j < m; j++) {
                UserUpdateWifiInfoModel userUpdateWifiInfoModel = userUpdateWifiInfos.get(j);
                if (accessPoint.getSSID().equals(userUpdateWifiInfoModel.getSsid())) {
                    accessPoint.setPassword(userUpdateWifiInfoModel.getPassword());
                    accessPoint.setRemarkName(userUpdateWifiInfoModel.getRemarkName());
                    accessPoint.setAutoConnection(userUpdateWifiInfoModel.getAutoConnection());
                    accessPoint.setWifiSiteType(userUpdateWifiInfoModel.getWifiSiteType());
                    if(userUpdateWifiInfoModel.getWifiType()==1)
                        accessPoint.setUserWifiType(1);//可信任的wifi
                    else if (userUpdateWifiInfoModel.getWifiType()==2){
                        accessPoint.setUserWifiType(2);//保存过密码的wifi
                    }else {
                        accessPoint.setUserWifiType(0);//初始化
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cyvavia WiFi排序
     *
     * @param result
     * @return
     */
    public List<AccessPoint> sortAccessPoints(List<AccessPoint> result) {
        /*
         * 排序顺序：已连接的热点、可信任且保存过密码的、可信任的、保存过密码的、
         * 系统白名单、无密码的、其他热点
         */

        List<AccessPoint> trustAndPswSaveList=new ArrayList<AccessPoint>();
        //系统可信任列表
        List<AccessPoint> trustList=new ArrayList<AccessPoint>();
        //用户保存过密码的列表
        List<AccessPoint> pswSaveList = new ArrayList<AccessPoint>();
        //系统白名单中的WiFi列表
        List<AccessPoint> sysWhiteList = new ArrayList<AccessPoint>();

        //无密码的WiFi列表
        List<AccessPoint> noPswList = new ArrayList<AccessPoint>();

        List<AccessPoint> otherList = new ArrayList<AccessPoint>();
        AccessPoint linkedAccessPoint = null;
        // Only index 0 is tested for a connection; starting the loop at n = 1 keeps the connected
        // entry out of every group.
        if (result.size() >= 1) {
            int n = 0;
            if (result.get(0).isConnected()) {
                linkedAccessPoint = result.get(0);
                linkedAccessPoint.setWifiType(1);//连接状态
                linkedAccessPoint.setDialogType(0);//弹出框
                n = 1;
            }
            for (int i = n; i < result.size(); i++) {
                AccessPoint accessPoint = result.get(i);

                // Trusted entries: whitelisted ones go to the whitelist group, and the rest split
                // by security and by whether a password is stored or the system holds a
                // configuration.
                if(accessPoint.getUserWifiType()==1) {//可信任的
                    if (accessPoint.isSysWhiteList()) {//系统白名单
                        if(accessPoint.getHotspotType()==1){//手机热点
                            accessPoint.setWifiType(4);
                            accessPoint.setDialogType(5);
                        }else {//普通热点
                            accessPoint.setWifiType(3);
                            accessPoint.setDialogType(5);
                        }
                        sysWhiteList.add(accessPoint);
                    }else {//非系统白名单
                        // getSecurity never returns SECURITY_UNKNOWN, so this reduces to a check
                        // for WEP, PSK or EAP.
                        if(AccessPoint.SECURITY_UNKNOWN!=accessPoint.getSecurity()&&accessPoint.getSecurity()!=AccessPoint.SECURITY_NONE){//有密码（区分wep等）
                            // && binds tighter than ||, so this reads as (password non-null and
                            // non-empty) or sysConf, the same as the bracketed form in the branch
                            // below.
                            if (accessPoint.getPassword()!=null&&!accessPoint.getPassword().equals("")||accessPoint.isSysConf()){//可信任且存储过可用密码
                                accessPoint.setWifiType(2);
                                accessPoint.setDialogType(1);
                                trustAndPswSaveList.add(accessPoint);
                            }else {//信任
                                accessPoint.setDialogType(3);
                                accessPoint.setWifiType(6);
                                trustList.add(accessPoint);
                            }
                        } else {//无密码
                            accessPoint.setDialogType(6);
                            accessPoint.setWifiType(5);
                            noPswList.add(accessPoint);
                        }
                    }
                }else if(accessPoint.getUserWifiType()== 0 )//原生的
                {
                    // Entries without a user type 1 follow the same whitelist split, but
                    // saved-password entries get dialogType 2 and go to pswSaveList, and
                    // unknown-password entries go to the last group.
                    if(accessPoint.isSysWhiteList()){//系统白名单
                        if(accessPoint.getHotspotType()==1){//手机热点
                            accessPoint.setWifiType(4);
                            accessPoint.setDialogType(5);
                        }else {//普通热点
                            accessPoint.setWifiType(3);
                            accessPoint.setDialogType(5);
                        }
                        sysWhiteList.add(accessPoint);
                    }else {//非系统白名单
                        if (AccessPoint.SECURITY_UNKNOWN!=accessPoint.getSecurity()&&accessPoint.getSecurity()!=AccessPoint.SECURITY_NONE){//有密码（区分wep等）
                            if ((accessPoint.getPassword()!=null&&!accessPoint.getPassword().equals(""))||accessPoint.isSysConf() ){//保存过密码的
                                accessPoint.setWifiType(2);
                                accessPoint.setDialogType(2);
                                pswSaveList.add(accessPoint);
                            }else {
                                //密码未知

                                accessPoint.setDialogType(4);

                                accessPoint.setWifiType(6);
                                otherList.add(accessPoint);
                            }
                        }else{
                            accessPoint.setDialogType(7);
                            accessPoint.setWifiType(5);
                            noPswList.add(accessPoint);
                        }
                    }
                }
            }
        }
        // The input list is reused: it is cleared, refilled in group order with each group keeping
        // its input order, and returned as the same object. For example, a connected network, a
        // trusted open one and an unknown secured one come out as wifiType 1, 5 and 6, in that
        // order.
        result.clear();
        if (linkedAccessPoint != null) result.add(linkedAccessPoint);
        result.addAll(trustAndPswSaveList);
        result.addAll(trustList);
        result.addAll(pswSaveList);
        result.addAll(sysWhiteList);
        result.addAll(noPswList);
        result.addAll(otherList);

        trustAndPswSaveList.clear();
        trustList.clear();
        pswSaveList.clear();
        sysWhiteList.clear();
        noPswList.clear();
        otherList.clear();
        return result;
    }


    /**
     * True only when the active network is WiFi; with no active network the result is false.
     */
    private boolean isWifiConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        return netInfo != null && ConnectivityManager.TYPE_WIFI == netInfo.getType();
    }

    /**
     * Returns the SSID as WifiInfo reports it, possibly in quotes, or an empty string when WiFi is
     * not the active network.
     */
    public String getConnectedSSID() {
        if (isWifiConnected()) {
            WifiManager mWifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();

            if (info.getSSID() != null)
                return info.getSSID();
        }

        return "";
    }


    /**
     * Never returns null: a missing WifiManager and a null configuration list both give an empty
     * list.
     */
    public List<WifiConfiguration> getConfiguredNetworks() {

        List<WifiConfiguration> configs;
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        if (mWifiManager != null) {
            configs = mWifiManager.getConfiguredNetworks();
            if (configs == null) {
                configs = Collections.emptyList();
            }
        } else {
            configs = Collections.emptyList();
        }

        return configs;
    }

    /**
     * Clamps the level to -100..-50 dBm so the percentage formula in getAccessPoints stays within
     * 0..100.
     */
    private int roundRssi(int Rssi) {
        int newRssi = Rssi;
        if (newRssi > -50) {
            newRssi = -50;
        } else if (newRssi < -100) {
            newRssi = -100;
        }

        return newRssi;
    }
}
