/*
 * Shows a non-cancellable bottom sheet while a subscription payment awaits confirmation, with a
 * five-minute countdown. onCreate binds the views, applies the theme and calls verifySubsPayment,
 * which gets a recon timer from SubsPaymentVerificationDAO and starts the on-screen countdown;
 * startVerifyRecon starts the recon timer. A VALID response reveals the success layer and, 2000 ms
 * after the animation, records TxnState.SUCCESS and reports onPVVerified. An INVALID response
 * reveals the failure layer and reports onPVFailed. Every exit path reports to
 * PaymentVerificationListener and dismisses the sheet. Dismissing cancels both timers, and the
 * isShowing checks stop a later path from reporting a second time.
 */
package com.cashfree.pg.core.api.ui.dialog;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.dao.SubsPaymentVerificationDAO;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PVSubscriptionBottomSheetDialog extends BottomSheetDialog {

    /**
     * Read only to choose the logo for the payment mode.
     */
    private final PaymentInitiationData paymentInitiationData;
    final CFSession cfSession;
    final PaymentVerificationListener paymentVerificationListener;
    /**
     * reconTimer comes from the DAO and textTimer drives the visible countdown; the dismiss
     * listener cancels both.
     */
    private CountDownTimer reconTimer, textTimer;
    private final CFTheme cfTheme;
    private final SubsPaymentVerificationDAO paymentVerificationDAO;
    private CFNetworkImageView cfNetworkImageView;
    private MaterialButton btnCancel;
    private TextView tvMessage, tvTimer;
    private ProgressBar progressBar;
    private LinearLayoutCompat llTimer;
    /**
     * Overlays that are made visible just before their circular reveal starts.
     */
    CoordinatorLayout successCoordinatorLayout, failureCoordinatorLayout;

    public PVSubscriptionBottomSheetDialog(@NonNull Context context, @NonNull PaymentInitiationData paymentInitiationData,
                                           @NonNull CFSession cfSession, CFTheme cfTheme, PaymentVerificationListener paymentVerificationListener) {
        super(context);
        this.paymentInitiationData = paymentInitiationData;
        this.cfSession = cfSession;
        this.cfTheme = cfTheme;
        this.paymentVerificationListener = paymentVerificationListener;
        // Each dialog gets its own single-thread executor, and network connectivity is checked
        // against the application context.
        paymentVerificationDAO = new SubsPaymentVerificationDAO(Executors.newSingleThreadExecutor(), () -> NetworkConnectivityUtil.isNetworkConnected(context.getApplicationContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_dialog_item_pv);
        cfNetworkImageView = findViewById(R.id.iv_logo);
        btnCancel = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.pb_pv);
        tvTimer = findViewById(R.id.tv_time);
        tvMessage = findViewById(R.id.tv_message);
        llTimer = findViewById(R.id.ll_timer);
        successCoordinatorLayout = findViewById(R.id.cf_crcl_success);
        failureCoordinatorLayout = findViewById(R.id.cf_crcl_failure);
        // The sheet cannot be closed by back or outside touches; only Cancel, the timeout or a
        // verification result close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Whichever path dismisses the sheet, both timers stop, so no tick or poll outlives it.
        setOnDismissListener(dialog -> {
            if (reconTimer != null) {
                reconTimer.cancel();
            }
            if (textTimer != null) {
                textTimer.cancel();
            }
        });
        setUI();
        setTheme();
        setListeners();
        // Runs after the views are bound, because the timer and response callbacks update them.
        verifySubsPayment();
    }

    private void setUI() {
        switch (paymentInitiationData.getPaymentMode()) {
            // Only UPI_COLLECT sets an icon; other modes keep the layout's default image.
            case UPI_COLLECT -> cfNetworkImageView.setImageResource(R.drawable.cfupi);
        }
    }

    private void verifySubsPayment() {
        reconTimer = startSubsRecon();

        // 5 minutes total time is going to elapse and triggers onFinish
        long totalDurationInMinutes = 5;

        // Counts down 300,000 ms and ticks every 1,000 ms.
        textTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(totalDurationInMinutes), TimeUnit.SECONDS.toMillis(1)) {

            public void onTick(long millisUntilFinished) {
                // For example, 185,000 ms left gives 185000 / 60000 = 3 minutes and 185 % 60 = 5
                // seconds, shown as "03:05".
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", (int) (millisUntilFinished / (60 * 1000)), (int) ((millisUntilFinished / 1000) % 60)));
            }

            public void onFinish() {
                // Shows 00:00 explicitly, reports failure, then dismisses, which also cancels the
                // recon timer.
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", 0, 0));
                paymentVerificationListener.onPVFailed();
                dismiss();
            }
        }.start();
    }

    /**
     * Does nothing if verifySubsPayment has not yet created the timer. A failure to start is
     * swallowed, and the analytics event is recorded only after a successful start.
     */
    public void startVerifyRecon() {
        if (reconTimer != null) {
            try {
                reconTimer.start();
                AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_RECON_VERIFICATION_STARTED);
            } catch (Exception ignore) {

            }
        }
    }

    private void setListeners() {
        btnCancel.setOnClickListener(v -> {
            // The listener hears about the cancel before the sheet dismisses.
            paymentVerificationListener.onPVCancelled();
            dismiss();
        });
    }

    final void doCircularSuccessReveal(CFSession cfSession) {
        // Return early if dialog is already dismissed
        if (!isShowing()) return;

        // Get center coordinates
        int centerX = successCoordinatorLayout.getWidth() / 2;
        // The midpoint is in the view's own coordinates. max(width, height) is at least half the
        // diagonal, so the circle covers the view. For example, 400x300 needs 250 and gets 400.
        int centerY = successCoordinatorLayout.getHeight() / 2;

        // Get max radius
        int maxRadius = Math.max(successCoordinatorLayout.getWidth(), successCoordinatorLayout.getHeight());

        // Animate
        Animator anim = ViewAnimationUtils.createCircularReveal(successCoordinatorLayout, centerX, centerY, 0, maxRadius);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // The result is delivered 2000 ms after the 500 ms reveal, about 2.5 s after the
                // response, unless the sheet was dismissed (cancel, timeout or an earlier result)
                // meanwhile. Handler() binds to the looper of the thread ending the animation.
                new Handler().postDelayed(() -> {
                    // The isShowing check drops the result if the sheet was closed during the
                    // delay.
                    if (isShowing()) PVSubscriptionBottomSheetDialog.handleSuccessVerified(PVSubscriptionBottomSheetDialog.this, cfSession);
                }, 2000);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
        });

        successCoordinatorLayout.setVisibility(View.VISIBLE);
        anim.start();
    }

    public static void handleSuccessVerified(PVSubscriptionBottomSheetDialog pvSubscriptionBottomSheetDialog, CFSession cfSession) {
        // The persisted status is set to SUCCESS before the listener receives the session's order
        // id.
        CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
        pvSubscriptionBottomSheetDialog.paymentVerificationListener.onPVVerified(cfSession.getOrderId());
        pvSubscriptionBottomSheetDialog.dismiss();
    }

    /**
     * Failure version of the success reveal. It needs no session, and its delayed handler does not
     * change the persisted status.
     */
    final void doCircularFailureReveal() {
        // Return early if dialog is already dismissed
        if (!isShowing()) return;

        // Get center coordinates
        int centerX = failureCoordinatorLayout.getWidth() / 2;
        int centerY = failureCoordinatorLayout.getHeight() / 2;

        // Get max radius
        int maxRadius = Math.max(failureCoordinatorLayout.getWidth(), failureCoordinatorLayout.getHeight());

        // Animate
        Animator anim = ViewAnimationUtils.createCircularReveal(failureCoordinatorLayout, centerX, centerY, 0, maxRadius);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Same 2000 ms delay and isShowing guard as the success path.
                new Handler().postDelayed(() -> {
                    if (isShowing()) PVSubscriptionBottomSheetDialog.handleFailureVerified(PVSubscriptionBottomSheetDialog.this);
                }, 2000);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
        });

        failureCoordinatorLayout.setVisibility(View.VISIBLE);
        // Possible scenario the dialog is dismissed between the isShowing check and start of animation
        if (isShowing()) {
            anim.start();
        }
    }

    public static void handleFailureVerified(PVSubscriptionBottomSheetDialog pvSubscriptionBottomSheetDialog) {
        pvSubscriptionBottomSheetDialog.paymentVerificationListener.onPVFailed();
        pvSubscriptionBottomSheetDialog.dismiss();
    }

    private CountDownTimer startSubsRecon() {
        // Response states other than VALID and INVALID are ignored, and the sheet keeps waiting
        // until the countdown ends or the user cancels.
        return paymentVerificationDAO.startSubsRecon(cfSession, 5, new SubsPaymentVerificationDAO.SubsVerifyCallback() {

            @Override
            public void onVerifyResponse(@NonNull CFSubscriptionResponse cfSubscriptionResponse) {
                if (CFSubscriptionResponse.ActionStatus.VALID.equals(cfSubscriptionResponse.getActionStatus())) {
                    doCircularSuccessReveal(cfSession);
                } else if (CFSubscriptionResponse.ActionStatus.INVALID.equals(cfSubscriptionResponse.getActionStatus())) {
                    doCircularFailureReveal();
                }
            }
        });
    }

    /**
     * cfTheme is dereferenced here, so the dialog must be constructed with a non-null theme whose
     * colour strings Color.parseColor accepts.
     */
    private void setTheme() {
        int primaryColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int grayColor = Color.GRAY;
        int primaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());
        int[] colorCode = new int[]{primaryColor, grayColor};
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
        // The single state entry maps enabled views to the primary colour; this list tints both
        // the timer's background and its text.
        ColorStateList colorStateList = new ColorStateList(states, colorCode);
        ViewCompat.setBackgroundTintList(llTimer, colorStateList);
        // MULTIPLY tints the spinner with the primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
        tvTimer.setTextColor(colorStateList);
        tvMessage.setTextColor(primaryTextColor);
    }

    /**
     * The dialog calls each method just before it dismisses itself; onPVVerified receives the
     * session's order id.
     */
    public interface PaymentVerificationListener {
        void onPVVerified(String orderId);

        void onPVCancelled();

        void onPVFailed();
    }
}
