/*
 * Stand-in for the Cashfree Android PG SDK's CFSubscriptionResponse (the outcome of a
 * subscription authorisation). Written from the calls of the SDK screens copied into the app:
 * getActionStatus() compared with ActionStatus.VALID / INVALID.
 */
package com.cashfree.pg.core.api.utils;

public class CFSubscriptionResponse {

    public enum ActionStatus {
        VALID,
        INVALID
    }

    private final ActionStatus actionStatus;
    private final String message;

    public CFSubscriptionResponse(ActionStatus actionStatus, String message) {
        this.actionStatus = actionStatus;
        this.message = message;
    }

    public ActionStatus getActionStatus() {
        return actionStatus;
    }

    @Override
    public String toString() {
        return "CFSubscriptionResponse{" + actionStatus + ": " + message + "}";
    }
}
