/*
 * Runs subscription payment authentication in a web view and reports the result through
 * CFSubscriptionCallbackUtil. onCreate sets up insets, inflates the layout and wires a JavaScript
 * bridge whose callbacks store the latest CFSubscriptionResponse. It then applies the persisted
 * theme and calls authenticatePayment. A response from onResponseReceived is sent as a
 * verification and the activity finishes at once; a response from onSubscriptionStatus is only
 * stored. Back presses and the toolbar home button open a confirmation dialog. Confirming sends
 * the stored response as a verification, or sends a cancellation failure when nothing is stored.
 */
package com.cashfree.pg.core.api.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.CFSubscriptionElementPaymentJSInterfaceImpl;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFSubscriptionCallbackUtil;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.google.android.material.appbar.MaterialToolbar;

public class CashfreeSubscriptionVerificationActivity extends AppCompatActivity {
    /**
     * Used only when logging in applyEdgeToEdgeInsets; the other log calls use the
     * "cashfree_subscription" tag.
     */
    private final String TAG = "CashfreeSubscriptionVerificationActivity";
    private final CFPersistence cfPersistence = CFPersistence.getInstance();

    private CFWebView cfWebView;
    /**
     * Last response from either bridge callback. The exit dialog's positive button reads it to
     * choose between verify and cancel, and onDestroy clears it.
     */
    private CFSubscriptionResponse subscriptionResponse;

    /**
     * A new dialog is built on every back press and replaces this reference; onStop dismisses
     * whichever one is showing.
     */
    private AlertDialog exitDialog;

    private MaterialToolbar toolbar;
    private FrameLayout loaderView;

    /**
     * Kept so that onDestroy can detach its callback.
     */
    private CFSubscriptionElementPaymentJSInterfaceImpl paymentJSInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 35 and up, pads the content frame by the system bar, cutout and keyboard insets;
        // on older versions it does nothing.
        applyEdgeToEdgeInsets();
        setContentView(R.layout.activity_cf_subscription_verification);

        // initView must run first, because the later steps read the toolbar, loader and web view
        // fields that it sets.
        initView();
        handleToolbar();
        handleTheme();
        handleWebViewCallback();
        addBackPressDispatcher();

        // Loading starts only after the bridge, load callback and back handler are attached, so
        // messages from the page have a receiver.
        cfWebView.authenticatePayment();
    }

    private void initView() {
        toolbar = findViewById(R.id.cf_subscription_toolbar);
        loaderView = findViewById(R.id.cf_subscription_loader);
        cfWebView = findViewById(R.id.cf_subscription_web_view);

        // The loader shows from the start and stays up until the web view reports onLoadFinished.
        loaderView.setVisibility(View.VISIBLE);

        initAndSetPaymentJsBridge();
    }

    private void initAndSetPaymentJsBridge() {
        paymentJSInterface = new CFSubscriptionElementPaymentJSInterfaceImpl(new CFSubscriptionElementPaymentJSInterfaceImpl.CFSubscriptionInterface() {
            @Override
            public void onResponseReceived(CFSubscriptionResponse response) {
                subscriptionResponse = response;
                // A non-null response here ends the activity through onVerifyPayment.
                checkAndTriggerCallback(response);
            }

            @Override
            public void onSubscriptionStatus(CFSubscriptionResponse response) {
                // This response is only stored and does not finish the activity; it is used if the
                // user later confirms exit.
                subscriptionResponse = response;
            }
        });
        // Exposes the bridge to page scripts under the global name "Android".
        cfWebView.addJavascriptInterface(paymentJSInterface, "Android");
    }

    private void handleWebViewCallback() {
        cfWebView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onLoad() {
                if (loaderView != null) {
                    loaderView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onLoadFinished() {
                if (loaderView != null) {
                    loaderView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void handleToolbar() {
        // The toolbar may be absent from the layout; in that case no action bar is installed.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The default title is blanked; setTheme colours the separate tv_toolbar_title
                // view.
                getSupportActionBar().setTitle("");
            }
        }
    }

    private void handleTheme() {
        CFTheme theme = cfPersistence.getTheme();
        // Without a persisted theme, the layout's own colours stay in place.
        if (theme != null) {
            setTheme(toolbar, theme);
        }
    }

    /**
     * The theme's colour strings must be parseable by Color.parseColor, for example "#RRGGBB".
     */
    private void setTheme(MaterialToolbar toolbar, CFTheme theme) {
        // Toolbar
        int navigationBarBackgroundColor = Color.parseColor(theme.getNavigationBarBackgroundColor());

        // Colors pair with states by index: enabled gets the theme color and disabled
        // gets white.
        int[] appBarColors = new int[]{
                navigationBarBackgroundColor,
                Color.WHITE
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        ProgressBar pbPV = findViewById(R.id.cf_subscription_progress_bar);
        // MULTIPLY tints the indeterminate spinner with the navigation bar colour.
        pbPV.getIndeterminateDrawable().setColorFilter(navigationBarBackgroundColor, PorterDuff.Mode.MULTIPLY);
        ViewCompat.setBackgroundTintList(toolbar, new ColorStateList(states, appBarColors));

        //Navigation
        int navigationBarElementColor = Color.parseColor(theme.getNavigationBarTextColor());
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setTextColor(navigationBarElementColor);
        toolbar.setTitleTextColor(navigationBarElementColor);
        // The up icon exists because handleToolbar enabled home-as-up before handleTheme ran.
        if (toolbar.getNavigationIcon() != null) {
            DrawableCompat.setTint(toolbar.getNavigationIcon(), navigationBarElementColor);
        }

        setStatusBarColor(navigationBarBackgroundColor);
    }

    private void setStatusBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            applyStatusBarColor(window, color);
        }
    }

    private void applyStatusBarColor(Window window, int color) {
        // From API 35, window.setStatusBarColor has no effect under enforced edge-to-edge.
        // Instead, a view the height of the status-bar inset is added to the decor view once and
        // painted with the color; each inset dispatch updates its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // A failure here is logged, so the status bar just keeps its default colour.
            try {
                View decorView = window.getDecorView();
                View statusBarView = new View(this);

                ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                    // The insets listener fires many times, and the parent check ensures the view
                    // is added only on the first dispatch.
                    if (decorView instanceof ViewGroup && statusBarView.getParent() == null) {
                        ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                statusBarHeight
                        );
                        ((ViewGroup) decorView).addView(statusBarView, statusBarParams);
                    }

                    statusBarView.setBackgroundColor(color);
                    // The height is refreshed on each dispatch, so a change such as rotation
                    // resizes the bar.
                    statusBarView.getLayoutParams().height = statusBarHeight;
                    statusBarView.requestLayout();

                    // The insets are returned unconsumed and still reach the views below.
                    return insets;
                });
            } catch (Exception e) {
                CFLoggerService.getInstance().e("cashfree_subscription", e.getMessage());
            }
        } else {
            // Below API 35 the window can colour the status bar directly.
            window.setStatusBarColor(color);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // onBackPressed goes through the back dispatcher, so the home arrow opens the same
            // exit dialog as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the activity removes the dialog; the next back press builds a fresh one.
        hideExitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptionResponse = null;
        if (paymentJSInterface != null) {
            // Removing the callback and dropping the reference releases the anonymous interface,
            // which holds a reference to this activity.
            paymentJSInterface.removeCallback();
            paymentJSInterface = null;
        }
    }


    private void hideExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    private void checkAndTriggerCallback(CFSubscriptionResponse cfSubscriptionResponse) {
        // Null responses are ignored and leave the activity open.
        if (cfSubscriptionResponse != null) {
            onVerifyPayment(cfSubscriptionResponse);
        }
    }

    /**
     * Sends the verification first, then clears the persisted payment-initiated flag, then
     * finishes.
     */
    private void onVerifyPayment(CFSubscriptionResponse cfSubscriptionResponse) {
        CFSubscriptionCallbackUtil.sendOnVerify(cfSubscriptionResponse);
        cfPersistence.setPaymentInitiated(false);
        this.finish();
    }

    /**
     * Finishes, then reports a failure built from the cancelled response, then records the
     * analytics event. Unlike onVerifyPayment, it leaves the payment-initiated flag as it is.
     */
    private void transactionCancelled() {
        this.finish();
        CFSubscriptionCallbackUtil.sendOnFailure(
                CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));

        AnalyticsUtil.addEvent(UserEvents.USER_CANCELLED_TRANSACTION);
    }

    private void applyEdgeToEdgeInsets() {
        // The same threshold as in applyStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                View contentView = findViewById(android.R.id.content);

                ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
                    int typeMask = WindowInsetsCompat.Type.systemBars() |
                            WindowInsetsCompat.Type.displayCutout() |
                            WindowInsetsCompat.Type.ime();
                    Insets mainInsets = insets.getInsets(typeMask);
                    // Each side takes the largest inset of the combined types. For example, a 48
                    // px navigation bar plus a 300 px keyboard gives a bottom padding of 300.
                    v.setPadding(mainInsets.left, mainInsets.top, mainInsets.right, mainInsets.bottom);
                    return insets;
                });
            } catch (Exception e) {
                CFLoggerService.getInstance().e(TAG, e.getMessage());
            }
        }
    }

    private void addBackPressDispatcher() {
        // This enabled callback is tied to the activity lifecycle and takes over back handling, so
        // back never simply finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        });
    }

    private void showExitDialog() {
        createExitDialog();
        // The dialog is shown only while the activity is alive.
        if (!isFinishing() && !isDestroyed() && exitDialog != null) {
            exitDialog.show();
            // The buttons are coloured after show, because AlertDialog returns its buttons only
            // once it has been shown.
            setExitDialogTheme();
        }
    }

    private void createExitDialog() {
        exitDialog = new AlertDialog.Builder(this)
                .setTitle("Exiting subscription payment")
                .setMessage("Are you sure you want to exit payment?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    if (subscriptionResponse != null) {
                        // A stored response is sent as a verification even if it arrived through
                        // onSubscriptionStatus.
                        checkAndTriggerCallback(subscriptionResponse);
                    } else {
                        transactionCancelled();
                    }
                })
                .setNegativeButton("No", null)
                .create();
    }

    private void setExitDialogTheme() {
        try {
            CFTheme theme = cfPersistence.getTheme();
            if (theme != null) {
                // Both buttons use the theme's button background colour as their text colour.
                TextView tvPositiveButton = exitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (tvPositiveButton != null) {
                    tvPositiveButton.setTextColor(Color.parseColor(theme.getButtonBackgroundColor()));
                }
                TextView tvNegativeButton = exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (tvNegativeButton != null) {
                    tvNegativeButton.setTextColor(Color.parseColor(theme.getButtonBackgroundColor()));
                }
            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e("cashfree_subscription", e.getMessage());
        }
    }
}
