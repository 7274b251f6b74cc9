package com.talbelor.plan.requestplan;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/**
 * Looks up the customer of a DTH number: "SUCCESS" with the whole reply (status "1" and
 * records[].customerName when found). When the lookup finds nothing ("FAILED") it reports
 * "SUCCESS_DUMM", so the recharge goes on without a name.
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
        } else if (statuscode.equals("FAILED")) {
            requestListener.onStatus("SUCCESS_DUMM", status);
        } else {
            report(statuscode, "SUCCESS", status);
        }
    }
}
