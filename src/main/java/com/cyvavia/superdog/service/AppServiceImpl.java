/*
 * Fetches the app's update information from the server and parses the JSON reply into an
 * AppVersionInfoModel. On a 200 code it fills every version field and also writes the download
 * URL, and the file name taken from it, into static fields of BaseConstants, which are state
 * shared beyond this object.
 */
package com.cyvavia.superdog.service;

import android.content.Context;

import com.cyvavia.superdog.api.AppVersionUpdateRestfulApiRequester;
import com.cyvavia.superdog.constants.BaseConstants;
import com.cyvavia.superdog.model.AppVersionInfoModel;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category APP 操作逻辑服务
 */

public class AppServiceImpl {

    private Context context;

    public AppServiceImpl(Context context) {
        this.context = context;
    }

    public AppVersionInfoModel getOnlineAppVersion(String os) {
        String json = AppVersionUpdateRestfulApiRequester.getUpdateInfo(context, os);
        return getAppVersionInfoModel(json);
    }

    private AppVersionInfoModel getAppVersionInfoModel(String json)
    {
        AppVersionInfoModel appVersionInfoModel=new AppVersionInfoModel();

        try {

            JSONObject jsonObject= new JSONObject(json);

            // Any other code records only the code itself. A parse error is printed, and the model
            // is returned with whatever fields were set before the failure.
            if (jsonObject.getInt("code")== HttpStatus.SC_OK)
            {
                JSONObject data=jsonObject.getJSONObject("data");
                appVersionInfoModel.setRequestCode(jsonObject.getInt("code"));
                appVersionInfoModel.setVersion(data.getString("version"));
                appVersionInfoModel.setUrl(data.getString("url"));
                appVersionInfoModel.setDescription(data.getString("description"));
                appVersionInfoModel.setVersionCode(data.getInt("version_code"));
                appVersionInfoModel.setForce_update(data.getBoolean("force_update"));

                //补充url 和app名字
                BaseConstants.DOWN_UPDATE_URL=appVersionInfoModel.getUrl();
                String temp[]= BaseConstants.DOWN_UPDATE_URL.split("/");
                // The file name is the last path segment of the URL; for example, a URL ending in
                // /files/app.apk gives app.apk.
                BaseConstants.APP_NAME=temp[temp.length-1];
            }
            else
            {
                appVersionInfoModel.setRequestCode(jsonObject.getInt("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return appVersionInfoModel;

    }
}
