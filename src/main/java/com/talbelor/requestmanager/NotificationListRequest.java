package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Asks how many of the user's notifications are unread; reports "ND" with that count as text. */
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
            requestListener.onStatus("ND", object.getString("unreadcount"));
        } else {
            report(statuscode, "ND", status);
        }
    }
}
