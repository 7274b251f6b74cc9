package com.talbelor.requestmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.talbelor.listener.RechargeListener;
import com.talbelor.model.RechargeBean;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a recharge. A processed recharge reports onRecharge("RECHARGE", status, bean) with its
 * status (SUCCESS, PENDING or FAILED) and remark, after storing the new balances the reply carries.
 * A refused one reports ("FAILED", message, null), a failed request ("ERROR", message, null).
 */
public class RechargeRequest extends BaseRequest {

    private static RechargeRequest mInstance;
    public RechargeListener rechargeListener;

    private RechargeRequest(Context context) {
        super(context);
    }

    public static RechargeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RechargeRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(final RechargeListener rechargeListener, String url, Map<String, String> params) {
        this.rechargeListener = rechargeListener;
        serverRequest((code, msg) -> rechargeListener.onRecharge(code, msg, null), url, params);
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            if (object.has("balance")) {
                session.setBalance(object.getString("balance"));
            }
            if (object.has("dmrbalance")) {
                session.setDMRBalance(object.getString("dmrbalance"));
            }
            RechargeBean bean = new Gson().fromJson(response, RechargeBean.class);
            rechargeListener.onRecharge("RECHARGE", status, bean);
        } else {
            report(statuscode, "RECHARGE", status);
        }
    }
}
