/*
 * Thin layer over the UserUpdateWifiDBUtil singleton for Wi-Fi entries recorded by the user, with
 * lookup and delete keyed by BSSID. Each method gets the helper for the stored context and returns
 * its result unchanged. The service keeps no state apart from the context, so its methods need no
 * particular call order.
 */
package com.cyvavia.superdog.service;

import android.content.Context;

import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;
import com.cyvavia.superdog.model.AccessPoint;
import com.cyvavia.superdog.model.UserUpdateWifiInfoModel;

import java.util.List;

public class UserUpdateWifiService {

    /**
     * Passed to getInstance on every call; no helper reference is kept between calls.
     */
    private Context context;

    public UserUpdateWifiService(Context context) {
        this.context = context;
    }


    public List<UserUpdateWifiInfoModel> getUserUpdateWifiInfoModels() {
        UserUpdateWifiDBUtil userUpdateWifiDBUtil = UserUpdateWifiDBUtil.getInstance(context);
        List<UserUpdateWifiInfoModel> userUpdateWifiInfoModels = userUpdateWifiDBUtil.getUserUpdateWifiInfoModels();
        return userUpdateWifiInfoModels;
    }

    /**
     * Looks up one entry by BSSID; whatever the helper returns for an unknown BSSID is passed
     * through.
     */
    public UserUpdateWifiInfoModel getExistWifiInfoModels(String bSSid) {
        UserUpdateWifiDBUtil userUpdateWifiDBUtil = UserUpdateWifiDBUtil.getInstance(context);
        UserUpdateWifiInfoModel userUpdateWifiInfoModels = userUpdateWifiDBUtil.getExistWifiInfo(bSSid);
        return userUpdateWifiInfoModels;
    }

    /**
     * The caller's isExist flag is forwarded unchecked and picks between add and update in the
     * helper.
     */
    public boolean addOrUpdateWifiInfo(UserUpdateWifiInfoModel userUpdateWifiInfoModel, boolean isExist) {
        UserUpdateWifiDBUtil userUpdateWifiDBUtil = UserUpdateWifiDBUtil.getInstance(context);
        boolean isAddOrUpdateWifiInfo = userUpdateWifiDBUtil.addOrUpdateWifiInfo(userUpdateWifiInfoModel, isExist);
        return isAddOrUpdateWifiInfo;
    }

    /**
     * White and black lists come back as AccessPoint lists, unlike the info-model lists above.
     */
    public List<AccessPoint> getUserWhiteWifiInfoModels() {
        UserUpdateWifiDBUtil userUpdateWifiDBUtil = UserUpdateWifiDBUtil.getInstance(context);
        List<AccessPoint> userWhiteInfoModels = userUpdateWifiDBUtil.getUserWhiteInfoModels();
        return userWhiteInfoModels;
    }

    public List<AccessPoint> getUserBlackWifiInfoModels() {
        UserUpdateWifiDBUtil userUpdateWifiDBUtil = UserUpdateWifiDBUtil.getInstance(context);
        List<AccessPoint> userBlackInfoModels = userUpdateWifiDBUtil.getUserBlackInfoModels();
        return userBlackInfoModels;
    }


    /**
     * Returns the helper's success flag for removing the entry with this BSSID.
     */
    public boolean deleteItem(String bSSid) {
        UserUpdateWifiDBUtil userUpdateWifiDBUtil = UserUpdateWifiDBUtil.getInstance(context);
        boolean deleteItem = userUpdateWifiDBUtil.deleteItem(bSSid);
        return deleteItem;
    }


}
