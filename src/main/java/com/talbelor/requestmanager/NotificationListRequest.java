/*
 * Reads the "data" array into maps of title, body and time, replaces the shared list, and then
 * reports the server's unread count. Other statuscodes go through report.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import com.talbelor.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the user's notifications (newest first) into Constant.NOTIFICATIONS and reports "ND" with
 * the unread count as text.
 */
public class NotificationListRequest extends BaseRequest {

    private static NotificationListRequest mInstance;

    private NotificationListRequest(Context context) {
        super(context);
    }

    public static NotificationListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationListRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            List<Map<String, String>> list = new ArrayList<>();
            // optJSONArray gives null for a missing or non-array "data", and the loop condition
            // then yields an empty list instead of a throw.
            JSONArray data = object.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                // Every row has all three keys, and optString fills a missing one with "".
                for (String key : new String[]{"title", "body", "time"}) row.put(key, obj.optString(key));
                list.add(row);
            }
            Constant.NOTIFICATIONS = list;
            // unreadcount is required: if it is absent, getString throws after the list was
            // already replaced, and BaseRequest reports ERROR.
            requestListener.onStatus("ND", object.getString("unreadcount"));
        } else {
            report(statuscode, "ND", status);
        }
    }
}
