package com.talbelor.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The app's one OkHttp client, for raw JSON posts such as the payment status checks. */
public class OkhttpUtil {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkhttpUtil mInstance;
    private final OkHttpClient client;

    private OkhttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkhttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpUtil();
        }
        return mInstance;
    }

    /** A POST of the JSON text to url; the caller enqueues the returned call. */
    public Call RawRequest(String url, String json) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(json, JSON))
                .build();
        return client.newCall(request);
    }
}
