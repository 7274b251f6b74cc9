/*
 * Lazily creates one Volley request queue on the first getInstance call and hands that same queue
 * to every later caller.
 */
package com.talbelor.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public class CustomVolleyRequestQueue {

    private static CustomVolleyRequestQueue mInstance;
    private final RequestQueue mRequestQueue;

    private CustomVolleyRequestQueue(Context context) {
        // Using the application context keeps the queue from holding on to the activity that first
        // asked for it.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    /**
     * synchronized, so threads racing on the first call cannot build two queues.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
