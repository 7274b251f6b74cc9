/*
 * On SUCCESS the "data" array is turned row by row into LastTenBean objects and the shared list is
 * replaced. Only then is "LAST" reported, so the listener reads the new rows.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import com.talbelor.model.LastTenBean;
import com.talbelor.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Fetches the user's last transactions into Constant.LASTTEN; reports "LAST". */
public class LastTenListRequest extends BaseRequest {

    private static LastTenListRequest mInstance;

    private LastTenListRequest(Context context) {
        super(context);
    }

    public static LastTenListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LastTenListRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            List<LastTenBean> list = new ArrayList<>();
            // getJSONArray and each getString throw when a key is missing, and BaseRequest then
            // reports ERROR. The list is built apart and swapped in only after every row parses,
            // so a bad row leaves the old Constant.LASTTEN in place.
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                LastTenBean bean = new LastTenBean();
                bean.setProvidername(obj.getString("providername"));
                bean.setMn(obj.getString("mn"));
                bean.setAmt(obj.getString("amt"));
                bean.setStatus(obj.getString("status"));
                bean.setTimestamp(obj.getString("timestamp"));
                list.add(bean);
            }
            // An empty array stores an empty list.
            Constant.LASTTEN = list;
        }
        report(statuscode, "LAST", status);
    }
}
