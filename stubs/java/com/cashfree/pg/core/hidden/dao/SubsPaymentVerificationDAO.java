/*
 * Stand-in for the Cashfree Android PG SDK's SubsPaymentVerificationDAO (polls Cashfree to learn
 * whether a subscription payment was authorised). Written from the calls of the SDK dialog copied
 * into the app: new SubsPaymentVerificationDAO(ExecutorService, () -> isConnected) and
 * startSubsRecon(CFSession, int, SubsVerifyCallback), whose returned timer the caller starts.
 *
 * There is no Cashfree server here, so a subscription is never verified: when the timer
 * (the given number of seconds) ends, the connectivity check runs on the executor and the
 * callback gets an INVALID response on the main thread.
 */
package com.cashfree.pg.core.hidden.dao;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

import java.util.concurrent.ExecutorService;

public class SubsPaymentVerificationDAO {

    public interface SubsVerifyCallback {
        void onVerifyResponse(@NonNull CFSubscriptionResponse cfSubscriptionResponse);
    }

    /** Tells whether the device is online. */
    public interface ConnectivityCheck {
        boolean isConnected();
    }

    private final ExecutorService executor;
    private final ConnectivityCheck connectivityCheck;

    public SubsPaymentVerificationDAO(ExecutorService executor, ConnectivityCheck connectivityCheck) {
        this.executor = executor;
        this.connectivityCheck = connectivityCheck;
    }

    public CountDownTimer startSubsRecon(final CFSession session, int seconds, final SubsVerifyCallback callback) {
        long millis = Math.max(1, seconds) * 1000L;
        return new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                final Handler main = new Handler(Looper.getMainLooper());
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean online = connectivityCheck == null || connectivityCheck.isConnected();
                        final String why = online ? "payment gateway not available"
                                : "no network connection";
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onVerifyResponse(new CFSubscriptionResponse(
                                        CFSubscriptionResponse.ActionStatus.INVALID,
                                        why + " (order " + session.getOrderId() + ")"));
                            }
                        });
                    }
                });
            }
        };
    }
}
