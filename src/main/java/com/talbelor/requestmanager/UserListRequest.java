/*
 * A SUCCESS reply's data array becomes a new list of UserListBean, one per element, each carrying
 * only its username. The list replaces Constant.USERLIST before the listener is told, and any
 * other status code goes to the inherited report with an empty tag.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import com.talbelor.model.UserListBean;
import com.talbelor.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's downline users into Constant.USERLIST; reports "USER" when the list has
 * entries and "NOUSER" when it is empty.
 */
public class UserListRequest extends BaseRequest {

    private static UserListRequest mInstance;

    private UserListRequest(Context context) {
        super(context);
    }

    public static UserListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserListRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            List<UserListBean> list = new ArrayList<>();
            // optJSONArray gives null when data is missing or is not an array; the loop's null
            // check then leaves the list empty, so the reply reports NOUSER.
            JSONArray users = object.optJSONArray("data");
            for (int i = 0; users != null && i < users.length(); i++) {
                UserListBean bean = new UserListBean();
                bean.setUsername(users.getJSONObject(i).getString("username"));
                list.add(bean);
            }
            Constant.USERLIST = list;
            requestListener.onStatus(list.isEmpty() ? "NOUSER" : "USER", status);
        } else {
            report(statuscode, "", status);
        }
    }
}
