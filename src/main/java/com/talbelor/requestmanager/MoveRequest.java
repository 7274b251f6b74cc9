package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Moves an amount between the user's wallets (direction by URL); reports "MOVE" with the server message. */
public class MoveRequest extends BaseRequest {

    private static MoveRequest mInstance;

    private MoveRequest(Context context) {
        super(context);
    }

    public static MoveRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MoveRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "MOVE", status);
    }
}
