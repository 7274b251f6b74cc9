/*
 * Tests adding money through the Tez UPI screen opened from home tile 906. Each test logs in
 * through Pay and types an amount, then reads the dialogs and the backend's payment orders. No
 * gateway ever pays, so a payment is faked with backend.markPaid between leaving the UPI app and
 * coming back.
 */
package com.talbelor.usingupi;

import static com.talbelor.payment.Pay.VENDOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.payment.Pay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

/** Add money by the Tez UPI gateway (home tile 906). The gateway stand-in never pays. */
@RunWith(RobolectricTestRunner.class)
public class UsingTazUPIActivityTest {

    Backend backend;
    Activity screen;

    @Before
    public void open() throws Exception {
        backend = TestServer.backend();
        Pay.login(backend, VENDOR, "pass123", "tezupi");
        screen = Pay.homeTile(906);
    }

    /**
     * Types the amount and presses Add. The screen sends the order request in response.
     */
    void add(String amount) {
        ((TextView) screen.findViewById(R.id.input_amount)).setText(amount);
        screen.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void addsMoneyToTheDmrWalletWhenTheServerSaysPaid() {
        // Chooses the DMR wallet, so the order's type is "dmr" rather than "main".
        screen.findViewById(R.id.dmr).performClick();
        add("150");
        // the gateway stand-in opens the UPI app for the order, then reports it can't confirm a payment
        assertTrue(Pay.dialog("Payment Failed").contains("payment gateway not available"));
        // The newest payment order of the vendor is the one this Add created.
        String order = backend.lastOrderId(VENDOR);
        Map<String, Object> o = backend.paymentOrder(order);
        // The backend stores the amount with two decimals, so "150" becomes "150.00". The tezorder
        // route labels the order "Google Pay".
        assertEquals("dmr 150.00 Google Pay", o.get("type") + " " + o.get("amt") + " " + o.get("gateway"));
        // the user paid in the UPI app (the gateway's confirmation, test-only), then comes back
        String link = Pay.upiAppOpened(screen);
        // Marks the order paid before the return, so that the status check made on coming back
        // finds SUCCESS.
        backend.markPaid(order);
        Pay.backFromUpiApp(screen);
        assertTrue(link, link.startsWith("tez://upi/pay?") && link.contains("tr=" + order));
        assertEquals("SUCCESS\n\u20B9150.00 added to your DMR wallet\nOK\n", Pay.dialog("SUCCESS"));
        // The seeded DMR balance is 200.00; 200.00 + 150.00 = 350.00, credited once by markPaid.
        assertEquals("350.00", backend.user(VENDOR).get("dmrbalance"));
        Pay.press("OK");
        assertTrue(screen.isFinishing());
    }

    /** Each status check answers and frees its call, however many returns one app session has. */
    @Test
    public void everyReturnFromTheUpiAppShowsTheOrdersState() {
        // Seven rounds, each with a new unpaid order. Every return must still get its own PENDING
        // answer, since orders only expire after 30 minutes.
        for (int i = 0; i < 7; i++) {
            add("150");
            Pay.dialog("Payment Failed");
            Pay.upiAppOpened(screen);
            Pay.backFromUpiApp(screen);
            assertEquals("PENDING\nPayment not received yet\nOK\n", Pay.dialog("PENDING"));
        }
    }

    @Test
    public void emptyAmountShowsTheInlineErrorAndSendsNothing() {
        // A blank amount is caught on the screen itself and shown as an inline error.
        add(" ");
        assertEquals("Amount", Pay.text(screen, R.id.errorinputAmount));
        assertTrue(screen.findViewById(R.id.errorinputAmount).isShown());
        // Gives any stray request time to arrive before checking that no order was created.
        TestServer.waitFor(() -> true);
        assertNull(backend.lastOrderId(VENDOR));
    }

    @Test
    public void refusedOrderShowsTheServersWordsAndClearsTheAmount() {
        // "0" goes to the server, which rejects a non-positive amount as FAILED with "Enter a
        // valid amount". The screen then clears the field.
        add("0");
        assertEquals("FAILED\nEnter a valid amount\nOK\n", Pay.dialog("Enter a valid amount"));
        assertEquals("", Pay.text(screen, R.id.input_amount));
        assertNull(backend.lastOrderId(VENDOR));
    }
}
