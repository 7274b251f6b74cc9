/*
 * Stand-in for the Cashfree Android PG SDK's CFUtil helpers. Written from the calls of the SDK
 * screens copied into the app: CFUtil.getResponseFromError(CFUtil.getCancelledResponse()), which
 * builds the error reported when the user leaves a payment.
 */
package com.cashfree.pg.core.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CFUtil {

    private CFUtil() {
    }

    /** The error body for a payment the user cancelled: {"message": ..., "description": ...}. */
    public static JSONObject getCancelledResponse() {
        JSONObject error = new JSONObject();
        try {
            error.put("message", "payment cancelled");
            error.put("description", "The user cancelled the payment.");
        } catch (JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
        return error;
    }

    /** Turns an error body into the CFErrorResponse handed to failure callbacks. */
    public static CFErrorResponse getResponseFromError(JSONObject error) {
        if (error == null) return new CFErrorResponse("payment failed", "");
        return new CFErrorResponse(error.optString("message", "payment failed"),
                error.optString("description", ""));
    }
}
