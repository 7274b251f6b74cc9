/*
 * On SUCCESS both balances are written to the session before the listener hears back, so it can
 * read them at once.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Fetches the wallet balances into the session; reports "SUCCESS" when they are stored. */
public class GetBalanceRequest extends BaseRequest {

    private static GetBalanceRequest mInstance;

    private GetBalanceRequest(Context context) {
        super(context);
    }

    public static GetBalanceRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetBalanceRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            // The stored value is the fallback, so a reply without "dmrbalance", for example,
            // leaves that balance unchanged.
            session.setBalance(object.optString("balance", session.getUSER_BALANCE()));
            session.setDMRBalance(object.optString("dmrbalance", session.getDMRBAL()));
        }
        // Success reports the code "SUCCESS" itself.
        report(statuscode, "SUCCESS", status);
    }
}
