/*
 * Sends each call's parameters as a POST through the shared Volley queue and turns every outcome
 * into an onStatus call on the listener given to serverRequest. A JSON reply goes to the
 * subclass's onReply, which usually ends in report, while transport failures go to
 * onErrorResponse, which maps the HTTP code to an AppConfig message. Each subclass is a singleton,
 * so requestListener and paramsval hold only the latest call, and replies still in flight reach
 * the most recent listener.
 */
package com.talbelor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RequestListener;
import com.talbelor.network.CustomStringVolleyRequest;
import com.talbelor.network.CustomVolleyRequestQueue;

import org.json.JSONObject;

import java.util.Map;

/**
 * What every request class shares with LoginRequest: a POST of the params through
 * CustomStringVolleyRequest with LoginRequest's retry policy, and LoginRequest's error reporting.
 * Each subclass parses its own reply in onResponse and reports through requestListener.
 */
public abstract class BaseRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Taken from the runtime class, so logs show the subclass name, such as "SettingsRequest".
     */
    public final String TAG = getClass().getSimpleName();
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public SessionManager session;
    /** Last request's URL plus parameter key names, the message of crash reports. */
    public String paramsval = "blank";

    /**
     * Each request object gets its own SessionManager but shares the one queue from
     * CustomVolleyRequestQueue.
     */
    protected BaseRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        session = new SessionManager(context);
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        // Set before queueing because both callbacks read this field, and the request passes this
        // object as its reply and error listener.
        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet());
        // Only the URL and the key set in brackets go into logs and crash reports, never the
        // values.
        paramsval = url + params.keySet();
        // The first try waits 30000 ms, and Volley's default retry count and backoff multiplier
        // apply after that.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /** Parses the reply; a reply that isn't a JSON object reports ERROR. */
    @Override
    public void onResponse(String response) {
        // optString gives "" for a missing key, so a reply without a statuscode ends as ERROR in
        // report; an exception from onReply or from the listener it calls is caught below.
        try {
            JSONObject object = new JSONObject(response);
            onReply(object, object.optString("statuscode"), object.optString("status"), response);
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval, e));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response.length() + " chars");
    }

    /** Handles one JSON reply: its statuscode, its status text and the raw body. */
    protected abstract void onReply(JSONObject object, String statuscode, String status, String response) throws Exception;

    /** The usual ending: SUCCESS reports the given code, FAILED reports FAILED, else ERROR. */
    protected void report(String statuscode, String successCode, String status) {
        // Matching is exact and case-sensitive, so "success" or "" reports ERROR.
        if (statuscode.equals("SUCCESS")) {
            requestListener.onStatus(successCode, status);
        } else if (statuscode.equals("FAILED")) {
            requestListener.onStatus("FAILED", status);
        } else {
            requestListener.onStatus("ERROR", status);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no network response, or with a status not listed, the generic AppConfig.ERROR text
        // is used; a 503 reply, for example, reports ("ERROR", AppConfig.ERROR503).
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse.statusCode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (networkResponse.statusCode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (networkResponse.statusCode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (networkResponse.statusCode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception e) {
            // A throw in the mapping above, including one from the listener, still ends in a
            // generic ERROR report.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Every transport failure is recorded, whatever was reported, with the URL, the key names
        // and the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error));
    }
}
