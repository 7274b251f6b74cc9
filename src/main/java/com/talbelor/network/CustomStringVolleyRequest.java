package com.talbelor.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A POST of the given parameters as a form; delivers the reply body as a string. */
public class CustomStringVolleyRequest extends StringRequest {

    private final Map<String, String> params;

    public CustomStringVolleyRequest(String url, Map<String, String> params,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
