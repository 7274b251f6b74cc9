/*
 * Robolectric tests of the PayU add-money flow against the test backend. Each test logs a user in,
 * opens the entry screen, types an amount and taps Add, then launches the screen that Add started
 * and taps Pay now. The checkout dialog is then read and its buttons pressed. Assertions cover the
 * payment order the backend recorded, the dialog texts and icons, and whether a balance refresh
 * reached the server. That refresh is detected by blanking the user's lastactivity field before
 * the tap and watching for it to be filled again. The empty-amount test shows validation stopping
 * the flow before any screen starts.
 */
package com.talbelor.payu;

import static com.talbelor.payment.Pay.VENDOR;
import static com.talbelor.payment.Pay.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.payment.Pay;
import com.talbelor.usingupi.activity.UsingUPIPayuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

/** Add money by PayU (home tile 905) through the PayU stand-in, which never pays. */
@RunWith(RobolectricTestRunner.class)
public class PayuMActivityTest {

    /**
     * The backend returned by TestServer.backend() before each test; the tests read orders and
     * user records from it.
     */
    Backend backend;

    @Before
    public void start() {
        backend = TestServer.backend();
    }

    /** Amount, Add, then Pay now on PayuMActivity once its first second has passed (it ignores earlier taps). */
    Activity payNow(Activity entry, String amount) throws Exception {
        ((TextView) entry.findViewById(R.id.input_amount)).setText(amount);
        // Add records an intent in Robolectric instead of starting the screen.
        // getNextStartedActivity pops that intent so AppHost.launch can run it.
        entry.findViewById(R.id.btn_add).performClick();
        Activity payu = AppHost.launch(shadowOf(entry).getNextStartedActivity());
        // Moves the main looper's clock forward one second, so the Pay now tap falls after the
        // window in which the screen ignores taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        payu.findViewById(R.id.pay_now_button).performClick();
        return payu;
    }

    /**
     * Opens UsingUPIPayuActivity directly instead of through the home tile.
     */
    Activity entry() throws Exception {
        return AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), UsingUPIPayuActivity.class));
    }

    @Test
    public void paysThroughTheCheckoutAndRefreshesTheBalance() throws Exception {
        // The trailing arguments pair names with values, giving the PayU merchant key and salt.
        // The missing-key test leaves them out.
        Pay.login(backend, VENDOR, "pass123", "payumoney", "payumerchantkey", "TESTKEY", "payumerchantsalt", "TESTSALT");
        Activity payu = payNow(Pay.homeTile(905), "200");
        // The header joins the outlet name, the user's mobile and the amount with a rupee sign,
        // for example "Demo Store <mobile> ₹200".
        assertEquals("Demo Store " + VENDOR + " \u20B9200", text(payu, R.id.name) + " " + text(payu, R.id.user_name)
                + " " + text(payu, R.id.amt));
        String checkout = Pay.dialog("PayU checkout");
        // The order id the backend last created for this user is used to look up the order and to
        // match the checkout text.
        String order = backend.lastOrderId(VENDOR);
        Map<String, Object> o = backend.paymentOrder(order);
        // The typed 200 is stored as 200.00, with type main and gateway PayUmoney.
        assertEquals("main 200.00 PayUmoney", o.get("type") + " " + o.get("amt") + " " + o.get("gateway"));
        assertTrue(checkout, checkout.contains("\u20B9200 for Load Wallet\nTxn " + order));
        // Blanking lastactivity before paying means the wait below can only pass once a new
        // request updates it.
        backend.user(VENDOR).put("lastactivity", "");
        Pay.press("Pay");
        assertEquals("Failed\nPayment Failed\nOK\n", Pay.dialog("Payment Failed"));
        // SweetAlert's error frame being shown marks this as an error-type dialog rather than a
        // warning.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.error_frame).isShown());
        assertTrue(AppHost.visibleTexts(payu.findViewById(R.id.coordinator)).contains("Failed"));
        // the balance refresh: the session's token re-check reached the server
        TestServer.waitFor(() -> !"".equals(backend.user(VENDOR).get("lastactivity")));
        Pay.press("OK");
        // Pressing OK on the failure dialog closes the PayU screen.
        assertTrue(payu.isFinishing());
    }

    @Test
    public void cancelledCheckoutSaysSoWithoutRefresh() throws Exception {
        Pay.login(backend, VENDOR, "pass123", "payumoney", "payumerchantkey", "TESTKEY", "payumerchantsalt", "TESTSALT");
        Activity payu = payNow(entry(), "50");
        Pay.dialog("PayU checkout");
        // Blanked for the same reason as in the paying test; here it must stay empty.
        backend.user(VENDOR).put("lastactivity", "");
        Pay.press("Cancel");
        assertEquals("Oops!\nTransaction cancelled by user\nOK\n", Pay.dialog("Transaction cancelled by user"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.warning_frame).isShown());
        TestServer.waitFor(() -> true);
        // An empty lastactivity shows that cancelling made no balance refresh.
        assertEquals("", backend.user(VENDOR).get("lastactivity"));
        // Unlike a failure, a cancel leaves the PayU screen open.
        assertFalse(payu.isFinishing());
    }

    @Test
    public void missingMerchantKeyEndsInTheCheckoutsError() throws Exception {
        // Login without the merchant key and salt, so the checkout reports the missing key.
        Pay.login(backend, VENDOR, "pass123", "payumoney");
        Activity payu = payNow(entry(), "50");
        // The dialog is found by the substring "is missing"; the full text is then compared.
        assertEquals("Oops!\nMandatory param key is missing\nOK\n", Pay.dialog("is missing"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.warning_frame).isShown());
        assertTrue(AppHost.visibleTexts(payu.findViewById(R.id.coordinator)).contains("Mandatory param key is missing"));
    }

    @Test
    public void emptyAmountShowsTheInlineErrorAndOpensNothing() throws Exception {
        TestServer.login(VENDOR, "pass123");
        Activity entry = entry();
        // Add is tapped with nothing typed.
        entry.findViewById(R.id.btn_add).performClick();
        assertEquals("Amount", text(entry, R.id.errorinputAmount));
        assertTrue(entry.findViewById(R.id.errorinputAmount).isShown());
        // A null next intent proves the empty amount started no screen.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
