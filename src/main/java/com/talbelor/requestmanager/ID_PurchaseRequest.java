package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Buys registration ids (IDs) for a downline user at the given charge; reports "IDP" on success. */
public class ID_PurchaseRequest extends BaseRequest {

    private static ID_PurchaseRequest mInstance;

    private ID_PurchaseRequest(Context context) {
        super(context);
    }

    public static ID_PurchaseRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ID_PurchaseRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "IDP", status);
    }
}
