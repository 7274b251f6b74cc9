/*
 * On SUCCESS Gson maps the "data" array onto ProviderTypeBean fields and the result replaces the
 * shared list without any call to the listener. Other codes report with an empty success code.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.talbelor.model.ProviderTypeBean;
import com.talbelor.utils.Constant;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fetches the service types and their wallets into Constant.PROVIDER_TYPES. Silent on success:
 * its caller doesn't handle a code for it.
 */
public class ProviderTypesRequest extends BaseRequest {

    private static ProviderTypesRequest mInstance;

    private ProviderTypesRequest(Context context) {
        super(context);
    }

    public static ProviderTypesRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProviderTypesRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            // The array is turned back into text for Gson; a missing "data" or JSON that Gson
            // can't map throws and ends as ERROR in BaseRequest.
            ProviderTypeBean[] types = new Gson().fromJson(object.getJSONArray("data").toString(), ProviderTypeBean[].class);
            // Copying into an ArrayList makes the list resizable, unlike the fixed-size
            // Arrays.asList view; an empty array gives an empty list.
            Constant.PROVIDER_TYPES = new ArrayList<>(Arrays.asList(types));
        } else {
            report(statuscode, "", status);
        }
    }
}
