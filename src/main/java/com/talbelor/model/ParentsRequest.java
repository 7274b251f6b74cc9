/*
 * Singleton request whose reply handler, on SUCCESS, collects each data entry's name in reply
 * order and replaces Common.PARENTS with that list. Whatever the status, it then reports the
 * status under the key PARENTS.
 */
package com.talbelor.model;

import android.content.Context;

import com.talbelor.config.Common;
import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Fetches the names of the user's upline, nearest first, into Common.PARENTS; reports "PARENTS". */
public class ParentsRequest extends BaseRequest {

    private static ParentsRequest mInstance;

    private ParentsRequest(Context context) {
        super(context);
    }

    /**
     * The context of the first caller is the one kept; later contexts are ignored.
     */
    public static ParentsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ParentsRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            List<String> names = new ArrayList<>();
            // getJSONArray and getString throw when data or a name is missing. Since the list is
            // only assigned after the loop, Common.PARENTS then keeps its old value.
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                names.add(data.getJSONObject(i).getString("name"));
            }
            Common.PARENTS = names;
        }
        report(statuscode, "PARENTS", status);
    }
}
