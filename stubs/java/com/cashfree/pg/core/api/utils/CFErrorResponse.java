/*
 * Stand-in for the Cashfree Android PG SDK's CFErrorResponse (the error handed to a failure
 * callback). Written from the app's calls: getMessage() (shown as a heading) and getDescription()
 * (shown as the text).
 */
package com.cashfree.pg.core.api.utils;

public class CFErrorResponse {

    private final String message;
    private final String description;

    public CFErrorResponse(String message, String description) {
        this.message = message;
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "CFErrorResponse{" + message + ": " + description + "}";
    }
}
