/*
 * Sends feedback through the REST requester and returns the integer in the reply's code field.
 */
package com.cyvavia.superdog.service;

import android.content.Context;

import com.cyvavia.superdog.model.FeedBackModel;
import com.cyvavia.superdog.utils.FeedBackRestfulApiRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackServiceImpl implements FeedBackService {
    private Context context;

    public FeedBackServiceImpl(Context context) {
        this.context = context;
    }


    @Override
    public int sendFeedBackContent(FeedBackModel feedBackModel) {
        // Stays 0 if parsing fails; optInt also gives 0 when code is missing or not numeric.
        int resultType = 0;
        String json = FeedBackRestfulApiRequester.sendFeedBackInfo(context, feedBackModel);
        try {
            resultType = new JSONObject(json).optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultType;
    }
}
