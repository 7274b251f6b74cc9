package com.talbelor.plan.requestplan;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/**
 * Looks up the customer of a DTH number: "SUCCESS" with the whole reply (status "1" and
 * records[].customerName when found). A number the operator doesn't know ("FAILED") reports
 * "FAILED" with the server's message, which the DTH screen shows.
 */
public class DthCustInfoTariffsListRequest extends BaseRequest {

    private static DthCustInfoTariffsListRequest mInstance;

    private DthCustInfoTariffsListRequest(Context context) {
        super(context);
    }

    public static DthCustInfoTariffsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DthCustInfoTariffsListRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            requestListener.onStatus("SUCCESS", response);
        } else {
            report(statuscode, "SUCCESS", status);
        }
    }
}
