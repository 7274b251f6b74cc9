/*
 * Robolectric tests of PaymentManager, the screen that runs one gateway payment for a payment
 * sheet. open() installs a lambda as PaymentSession.CALLBACKLISTENER that records "code msg"
 * strings in reported, then launches PaymentManager with a gateway type, amount 150.00 and wallet
 * type main. In UPI flows the chooser is caught from Robolectric's started-for-result queue and
 * answered with RESULT_CANCELED. backend.markPaid decides whether the app's server check then
 * finds the order paid. Assertions cover the dialog and title, the recorded callbacks, the
 * backend's orders, transactions and balances, and whether back or OK finishes the screen.
 */
package com.talbelor.payment;

import static com.talbelor.payment.Pay.VENDOR;
import static com.talbelor.payment.Pay.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;
import com.talbelor.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** PaymentManager: one gateway payment, opened from a payment sheet. Gateway stand-ins never pay. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    /**
     * Same member as the home and withdraw tests; the gateway-only tests use Pay.VENDOR instead.
     */
    static final String MEMBER = "9876543212";
    final Context app = ApplicationProvider.getApplicationContext();
    /**
     * An empty list means the listener was never called, which is how the pending, failure and
     * cancel cases prove no result reached the sheet.
     */
    final List<String> reported = new ArrayList<>();
    /**
     * Fetched fresh before each test.
     */
    Backend backend;

    @Before
    public void start() {
        backend = TestServer.backend();
    }

    /** Logs the vendor in with this gateway on and opens PaymentManager as the sheets do, this test as their listener. */
    Activity pay(String gateway) throws Exception {
        Pay.login(backend, VENDOR, "pass123", gateway);
        return open(gateway);
    }

    Activity open(String gateway) throws Exception {
        // The listener is a static field, so it is set on every open and replaces whatever an
        // earlier test left there.
        PaymentSession.CALLBACKLISTENER = (code, msg, status, response) -> reported.add(code + " " + msg);
        return AppHost.launch(new Intent(app, PaymentManager.class).putExtra(PaymentSession.UPI_PG_TYPE, gateway)
                .putExtra(PaymentSession.AMT, "150.00").putExtra(PaymentSession.TYPE, "main"));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> lastTransaction(String mobile) {
        // Newest transaction is the list's last; an empty list throws instead of returning null.
        List<Map<String, Object>> t = (List<Map<String, Object>>) backend.user(mobile).get("transactions");
        return t.get(t.size() - 1);
    }

    /** Taps the sheet's row showing this text (the rows hear touches, not clicks). */
    static void tapRow(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (!AppHost.visibleTexts(row).contains(text)) continue;
            // Centre of the row, e.g. left 0 and right 400 give x=200, so the touch lands inside
            // it.
            float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // Up comes 50 ms after down, far short of a long press, so the row sees a tap.
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void prepaidSheetPaysByUpiThenTheRechargeGoesThrough() throws Exception {
        Pay.login(backend, MEMBER, "member123", "tezupi,payumoney,icici,cashfreepg", "defaultpaymentmode", "gateway");
        Activity home = AppHost.launch(new Intent(app, CustomActivity.class));
        // The operator list must be loaded before a number can be matched to its operator.
        TestServer.waitFor(() -> Constant.OP != null && !Constant.OP.isEmpty());
        GridView recharges = home.findViewById(R.id.gridviewtab_rech);
        TestServer.waitFor(() -> recharges.getAdapter() != null);
        recharges.performItemClick(null, 0, 0);
        Activity prepaid = AppHost.launch(shadowOf(home).getNextStartedActivity());
        ((TextView) prepaid.findViewById(R.id.input_prepaidnumber)).setText("9123456789");
        TestServer.waitFor(() -> text(prepaid, R.id.input_op).equals("Airtel"));
        ((TextView) prepaid.findViewById(R.id.input_amount)).setText("199");
        // Lets delayed main-looper work from the amount field run before reading the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The button shows 196.01 for the entered 199; the order later carries 196.01, while the
        // recharge is recorded at 199.00.
        TestServer.waitFor(() -> text(prepaid, R.id.recharge).contains("196.01"));
        prepaid.findViewById(R.id.recharge).performClick();
        Pay.dialog("Choose how to pay");
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), "PayU");
        Pay.press("Pay");
        Pay.dialog("Please check the number");
        Pay.press("Recharge");
        Activity pm = AppHost.launch(shadowOf(prepaid).getNextStartedActivity());
        // Back while the UPI app is pending only shows a toast; the screen must stay open to
        // receive the result.
        pm.onBackPressed();
        assertEquals("Your request is being processed.", ShadowToast.getTextOfLatestToast());
        String link = Pay.upiAppOpened(pm);
        String order = backend.lastOrderId(MEMBER);
        assertEquals("196.01 PayU UPI", backend.paymentOrder(order).get("amt") + " " + backend.paymentOrder(order).get("gateway"));
        // The UPI link carries the server's order id as its tr parameter, so the return can be
        // matched to the order.
        assertTrue(link, link.startsWith("upi://pay?") && link.contains("tr=" + order));
        assertFalse(pm.isFinishing());
        // paid in the UPI app (the gateway's confirmation, test-only); the app asks its server on return
        backend.markPaid(order);
        Pay.backFromUpiApp(pm);
        TestServer.waitFor(() -> "Prepaid".equals(lastTransaction(MEMBER).get("type")));
        assertTrue(pm.isFinishing());
        Map<String, Object> recharge = lastTransaction(MEMBER);
        assertEquals("9123456789 199.00 SUCCESS", recharge.get("mn") + " " + recharge.get("amt") + " " + recharge.get("status"));
        // The member's balance after the gateway-paid recharge.
        assertEquals("250.00", backend.user(MEMBER).get("balance"));
    }

    @Test
    public void unpaidOrderShowsPendingAndReleasesBack() throws Exception {
        Activity pm = pay("icici");
        assertTrue(Pay.upiAppOpened(pm).startsWith("upi://pay?"));
        assertEquals("ICICI UPI", backend.paymentOrder(backend.lastOrderId(VENDOR)).get("gateway"));
        Pay.backFromUpiApp(pm);
        assertTrue(Pay.dialog("PENDING").contains("Payment not received yet"));
        assertEquals("PENDING", text(pm, R.id.title));
        // Pending leaves the sheet's listener uncalled, and back then releases the screen.
        assertTrue(reported.isEmpty());
        pm.onBackPressed();
        assertTrue(pm.isFinishing());
    }

    @Test
    public void lostConnectionWhileCheckingTheOrderReleasesBack() throws Exception {
        PaymentManager pm = (PaymentManager) pay("icici");
        Pay.upiAppOpened(pm);
        // The status check on return now goes to an address that does not answer, so it fails with
        // a toast instead of a dialog.
        pm.CALLBACK_URL = TestServer.deadUrl() + "api/upi/callback";   // the connection drops
        Pay.backFromUpiApp(pm);
        TestServer.waitFor(() -> "failed......".equals(ShadowToast.getTextOfLatestToast()));
        pm.onBackPressed();
        assertTrue(pm.isFinishing());
    }

    @Test
    public void tezGatewayReportsItsFailure() throws Exception {
        Activity pm = pay("tezupi");
        // This gateway fails at once, yet an order is still created on the server first.
        assertTrue(Pay.dialog("Payment Failed").contains("payment gateway not available"));
        assertEquals("Google Pay", backend.paymentOrder(backend.lastOrderId(VENDOR)).get("gateway"));
        assertEquals("Payment Failed", text(pm, R.id.title));
        assertTrue(reported.isEmpty());
        Pay.press("OK");
        assertTrue(pm.isFinishing());
    }

    @Test
    public void cashfreeCheckoutIsVerifiedWithTheServer() throws Exception {
        Activity pm = pay("cashfreepg");
        Pay.dialog("Cashfree checkout");
        // Marked paid before Pay, so the server verification that follows the checkout succeeds.
        backend.markPaid(backend.lastOrderId(VENDOR));
        Pay.press("Pay");
        TestServer.waitFor(() -> !reported.isEmpty());
        assertEquals("[SUCCESS \u20B9150.00 added to your main wallet]", reported.toString());
        assertTrue(pm.isFinishing());
        // Vendor started at 1500.00: 1500.00 + 150.00 = 1650.00.
        assertEquals("1650.00", backend.user(VENDOR).get("balance"));
    }

    @Test
    public void cancelledCashfreeCheckoutIsAFailure() throws Exception {
        Activity pm = pay("cashfreepg");
        Pay.dialog("Cashfree checkout");
        Pay.press("Cancel");
        // Cancelling shows a failure dialog and calls no listener.
        assertTrue(Pay.dialog("payment cancelled").contains("The user cancelled the payment."));
        assertTrue(reported.isEmpty());
        pm.onBackPressed();
        assertTrue(pm.isFinishing());
    }

    @Test
    public void noNetworkShowsTheAlertAndReleasesBack() throws Exception {
        Pay.login(backend, VENDOR, "pass123", "payumoney");
        // No active network before launch, so the screen alerts and never asks the server for an
        // order.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity pm = open("payumoney");
        assertTrue(Pay.dialog("No internet connection.").startsWith("Oops!"));
        assertNull(backend.lastOrderId(VENDOR));
        pm.onBackPressed();
        assertTrue(pm.isFinishing());
    }
}
