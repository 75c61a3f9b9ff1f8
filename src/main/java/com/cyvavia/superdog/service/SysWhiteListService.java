/*
 * Maintains the system whitelist: reads it from a database helper, replaces the bundled database
 * when the app version changes, stores single entries and fetches newer lists from the server.
 * copyLocalDatabase compares the version code saved in preferences with the installed one, and
 * saves the new code only after a successful copy. getWhiteList passes the stored standard version
 * to the request. parseJson saves the server's newer version only after the whole list parses.
 * Callers get an empty list when nothing changed or the reply code is not 200, and an empty or
 * partial one on bad JSON.
 */
package com.cyvavia.superdog.service;

import android.content.Context;

import com.cyvavia.superdog.api.SysWhiteRequest;
import com.cyvavia.superdog.db.SysWhiteListDBUtil;
import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.utils.PreferencesUtil;
import com.cyvavia.superdog.utils.UpdateTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysWhiteListService {
    private Context context;
    /**
     * Both fields are reassigned on each use rather than set in the constructor.
     */
    private SysWhiteListDBUtil sysWhiteListDBUtil;
    private PreferencesUtil pre;

    public SysWhiteListService(Context context) {
        this.context = context;
    }

    public List<SysWhiteListModel> getSysWhiteListModels() {
        sysWhiteListDBUtil = SysWhiteListDBUtil.getInstance(context);
        return sysWhiteListDBUtil.getSysWhiteListModels();
    }

    /**
     * 应用版本变化时，把 assets 中的 standard.db 复制到应用数据库目录
     */
    public void copyLocalDatabase() {

        PreferencesUtil pre = new PreferencesUtil(context);
        // Runs only when the saved code differs from the installed version code, so an unchanged
        // app keeps its current database file.
        if (pre.getSysWhiteListVersionCode() != UpdateTool.getVerCode(context)) {

            // Fixed absolute path to the app's databases directory and the standard.db file inside
            // it.
            File dir = new File("/data/data/com.cyvavia.superdog/databases");
            File des = new File("/data/data/com.cyvavia.superdog/databases/standard.db");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A failure to create the file is only logged; the copy below still runs and fails on
            // its own if the file cannot be opened.
            try {
                if (!des.exists()) {

                    des.createNewFile();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                copyFileTo("standard.db", des);
                // The version is saved only after the copy returns, so a failed copy is tried
                // again on the next call.
                pre.setSysWhiteListVersionCode(UpdateTool.getVerCode(context));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 把 assets 中的文件复制到目标文件
     */
    private boolean copyFileTo(String name, File destFile) throws IOException {
        // Streams the asset in 1 KB chunks until read returns -1, overwriting destFile from the
        // start. Errors surface as IOException to the caller.
        InputStream fis = context.getResources().getAssets().open(name);
        FileOutputStream fos = new FileOutputStream(destFile);
        byte[] buf = new byte[1024];
        int readLen = 0;
        while ((readLen = fis.read(buf)) != -1) {
            fos.write(buf, 0, readLen);
        }
        fos.flush();
        fos.close();
        fis.close();
        return true;
    }

    /**
     * Passes the entry to the helper's delete-and-insert call.
     */
    public void updateOrInsertItem(SysWhiteListModel sysWhiteListModel) {

        sysWhiteListDBUtil = SysWhiteListDBUtil.getInstance(context);
        sysWhiteListDBUtil.deleteAndInsertStandard(sysWhiteListModel);
    }


    public ArrayList<SysWhiteListModel> getWhiteList() {
        pre = new PreferencesUtil(context);
        // The same stored version is read again in parseJson to decide whether the reply is new.
        String oldStandardVersion = pre.getStandardVersion();
        String json = SysWhiteRequest.getWhiteVersionCodeByJson(context, oldStandardVersion);
        ArrayList<SysWhiteListModel> whiteList = parseJson(json);
        return whiteList;
    }

    /**
     * 解析服务器返回的白名单 json，版本有变化时记录新版本
     */
    private ArrayList<SysWhiteListModel> parseJson(String json) {

        // Returned empty when the version is unchanged or the reply code is not 200.
        ArrayList<SysWhiteListModel> whitelist = new ArrayList<SysWhiteListModel>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            pre = new PreferencesUtil(context);
            String oldStandardVersion = pre.getStandardVersion();
            String newStandardVersion = jsonObject.optString("standard_note_version");
            // Example: stored "3" and reply "3" means nothing is parsed. A missing
            // standard_note_version becomes "" through optString and is compared as is.
            if (!newStandardVersion.equals(oldStandardVersion)) {
                // The code field in the body is compared with HTTP 200.
                if (jsonObject.optInt("code") == HttpStatus.SC_OK) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString or getInt throws JSONException on a missing field; items
                        // already added stay in the list, and the version is not saved.
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        SysWhiteListModel sysWhiteListModel = new SysWhiteListModel();
                        sysWhiteListModel.setCityName(jsonObj.getString("city_name"));
                        sysWhiteListModel.setHotspotType(jsonObj.getInt("hotspot_type"));
                        sysWhiteListModel.setName(jsonObj.getString("name"));
                        sysWhiteListModel.setProviderName(jsonObj.getString("provider_name"));
                        sysWhiteListModel.setServiceType(jsonObj.getInt("service_type"));
                        sysWhiteListModel.setSsid(jsonObj.getString("ssid"));
                        sysWhiteListModel.setTrademark(jsonObj.getString("trademark"));
                        whitelist.add(sysWhiteListModel);
                    }
                    // Saved only after every item parsed, so an interrupted parse makes the next
                    // fetch ask with the old version.
                    pre.setStandardVersion(newStandardVersion);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return whitelist;
    }
}
