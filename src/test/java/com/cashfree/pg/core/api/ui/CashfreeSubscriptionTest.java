/*
 * Robolectric tests of the Cashfree subscription verification activity and its
 * payment-verification bottom sheet. Before each test the activity is launched through AppHost.
 * Results the activity reports are read back from the last log line under the
 * CFSubscriptionCallback tag. The sheet's listener writes one word per event into heard. Time is
 * moved on by idling the main looper for set durations, and network replies are awaited with
 * TestServer.waitFor.
 */
package com.cashfree.pg.core.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.subscription.CFSubscriptionElementPaymentJSInterfaceImpl;
import com.cashfree.pg.core.api.ui.dialog.PVSubscriptionBottomSheetDialog;
import com.talbelor.AppHost;
import com.talbelor.TestServer;
import com.talbelor.payment.Pay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Cashfree subscription screens (SDK copies nothing opens) against the Cashfree stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashfreeSubscriptionTest {

    Activity page;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test and
     * records listener events in the order they came.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void open() throws Exception {
        page = AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(),
                CashfreeSubscriptionVerificationActivity.class));
    }

    /**
     * Returns the message of the newest log line with that tag, or an empty string when none was
     * logged, so the startsWith checks fail with a message instead of throwing.
     */
    static String lastCallback() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CFSubscriptionCallback");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void pageResultGoesToTheVerifyCallback() {
        // Once the page is set up, the loader is not on screen.
        assertFalse(page.findViewById(R.id.cf_subscription_loader).isShown());
        WebView web = page.findViewById(R.id.cf_subscription_web_view);
        // what the page's script would call on its "Android" bridge
        ((CFSubscriptionElementPaymentJSInterfaceImpl) shadowOf(web).getJavascriptInterface("Android"))
                .paymentResult("{\"action_status\":\"INVALID\"}");
        // The first argument is the assertion message, so a failure prints the callback that was
        // actually logged.
        assertTrue(lastCallback(), lastCallback().startsWith("verify: CFSubscriptionResponse{INVALID"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAsksToExitAndYesReportsTheCancel() {
        page.onBackPressed();
        // The expected text lists the exit dialog's title, its question and both buttons, one per
        // line.
        assertEquals("Exiting subscription payment\nAre you sure you want to exit payment?\nNo\nYes\n",
                Pay.dialog("Exiting subscription payment"));
        Pay.press("Yes");
        assertTrue(page.isFinishing());
        // Choosing Yes both finishes the activity and logs a failure callback that reports the
        // cancel.
        assertTrue(lastCallback(), lastCallback().startsWith("failure: CFErrorResponse{payment cancelled"));
    }

    /**
     * Builds a sheet for UPI collect with session_1 and order_1 and a default theme, and shows it.
     * Each listener method appends its own word to heard, so a test can check both which events
     * came and how many.
     */
    PVSubscriptionBottomSheetDialog sheet() {
        PVSubscriptionBottomSheetDialog sheet = new PVSubscriptionBottomSheetDialog(page,
                new PaymentInitiationData(PaymentInitiationData.PaymentMode.UPI_COLLECT),
                new CFSession.CFSessionBuilder().setPaymentSessionID("session_1").setOrderId("order_1").build(),
                new CFTheme.CFThemeBuilder().build(), new PVSubscriptionBottomSheetDialog.PaymentVerificationListener() {
            public void onPVVerified(String orderId) { heard.add("verified"); }
            public void onPVCancelled() { heard.add("cancelled"); }
            public void onPVFailed() { heard.add("failed"); }
        });
        sheet.show();
        return sheet;
    }

    @Test
    public void sheetCountsDownThenShowsTheStandInsFailure() {
        PVSubscriptionBottomSheetDialog sheet = sheet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the countdown reads 04:57 or 04:58; the pattern accepts either, so the
        // check does not depend on exactly when the first tick lands.
        assertTrue(((TextView) sheet.findViewById(R.id.tv_time)).getText().toString().matches("04:5[78]"));
        sheet.startVerifyRecon();
        // Six seconds of looper time let the verification request go out; its reply comes on
        // another thread, so the next lines wait for the failure icon instead of asserting at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View failure = sheet.findViewById(R.id.cf_crcl_failure);
        TestServer.waitFor(() -> failure.getVisibility() == View.VISIBLE);
        // Three more seconds let the delayed delivery run, after which only "failed" has been
        // heard, the success icon stays invisible and the sheet is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[failed]", heard.toString());
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.cf_crcl_success).getVisibility());
        assertFalse(sheet.isShowing());
    }

    /** Cancel pressed while the result waits to be delivered: the cancel is the only answer. */
    @Test
    public void cancelDuringTheResultsDelayIsTheOnlyAnswer() {
        PVSubscriptionBottomSheetDialog sheet = sheet();
        sheet.startVerifyRecon();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View failure = sheet.findViewById(R.id.cf_crcl_failure);
        TestServer.waitFor(() -> failure.getVisibility() == View.VISIBLE);
        // Cancel is pressed after the failure is shown but before its delayed delivery; the list
        // then holds only "cancelled", so the pending failure is never reported.
        sheet.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[cancelled]", heard.toString());
    }

    @Test
    public void sheetCancelButtonCancels() {
        PVSubscriptionBottomSheetDialog sheet = sheet();
        // Without any verification started, the cancel button reports at once and dismisses the
        // sheet.
        sheet.findViewById(R.id.btn_cancel).performClick();
        assertEquals("[cancelled]", heard.toString());
        assertFalse(sheet.isShowing());
    }
}
