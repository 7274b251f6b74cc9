/*
 * Robolectric tests of TransactionPinActivity as the prepaid recharge screen opens it. Before each
 * test the backend is started, the PIN is turned on, and the Vendor is logged in. A listener is
 * placed in AppConfig.MPIN that records each URL, PIN and mobile it is told about, and it is
 * removed after the test. One test types the right PIN and checks the result dialog, the recorded
 * call, the debit and the stored transaction. The other shows that a short PIN is refused locally
 * and a wrong PIN is refused by the backend, neither moving any balance.
 */
package com.talbelor.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TransactionPinActivityTest {

    /**
     * Backend started before each test; balances and transactions are read from it.
     */
    private Backend backend;
    /** What the recharge screen's PinListener (AppConfig.MPIN) heard. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestServer.backend();
        Pins.pinOn(backend);
        Pins.loggedIn();
        // AppConfig.MPIN is static, so the recorder stays set for the whole test and is cleared in
        // tearDown to keep it out of other tests.
        AppConfig.MPIN = (session, url, pin, params) -> heard.add(url + " " + pin + " " + params.get(AppConfig.MN));
    }

    @After
    public void tearDown() {
        AppConfig.MPIN = null;
    }

    /** The PIN screen as PrepaidActivity opens it for Airtel ₹199 to 9876543210 (its other extras are empty or "0"). */
    private Activity prepaidPinScreen() throws Exception {
        // Extras for an Airtel ₹199 recharge to 9876543210 in circle Delhi NCR; the TEXT extra is
        // the summary the screen shows.
        return AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), TransactionPinActivity.class)
                .putExtra(AppConfig.TYPE, AppConfig.Prepaid).putExtra(AppConfig.MN, "9876543210")
                .putExtra(AppConfig.OP, "A").putExtra(AppConfig.AMT, "199").putExtra(AppConfig.CIRCLEID, "Delhi NCR")
                .putExtra(AppConfig.TEXT, "Operator : Airtel\nMobile Number : 9876543210\nAmount ₹199"));
    }

    @Test
    public void pinSendsTheRechargeAndTellsTheRechargeScreen() throws Exception {
        Activity screen = prepaidPinScreen();
        assertTrue(AppHost.visibleTexts(screen.getWindow().getDecorView())
                .contains("Operator : Airtel\nMobile Number : 9876543210\nAmount ₹199\nEnter your 4-digit transaction PIN\n"));

        Pins.type(screen, R.id.pinview, "1234");
        screen.findViewById(R.id.submit).performClick();
        // Passing null lets dialogAfter return the first showing dialog with text, since none was
        // open before.
        String result = Pins.dialogAfter(null);

        assertTrue(result, result.startsWith("SUCCESS\nRecharge of ₹199.00 for 9876543210 successful"));
        // The listener heard exactly one call: the recharge URL, PIN 1234 and the mobile.
        assertEquals("[" + AppConfig.RECHARGE_URL + " 1234 9876543210]", heard.toString());
        // The balance falls from 1500.00 to 1303.99, a debit of 196.01, which is 2.99 less than
        // the 199.00 recharge.
        assertEquals("1303.99", backend.user(Pins.VENDOR).get("balance"));
        // The circle extra reaches the backend's transaction record as circleid.
        assertTrue(backend.user(Pins.VENDOR).get("transactions").toString().contains("circleid=Delhi NCR"));
        Pins.pressInDialog("OK");
        // OK on the result dialog closes the PIN screen.
        assertTrue(screen.isFinishing());
    }

    /** Three digits send nothing; a wrong PIN is refused by the stand-in and nothing is debited. */
    @Test
    public void shortOrWrongPinMovesNoBalance() throws Exception {
        Activity screen = prepaidPinScreen();
        TextView pin = screen.findViewById(R.id.pinview);

        pin.setText("123");
        screen.findViewById(R.id.submit).performClick();
        // Three digits set a field error on the PIN view.
        assertEquals("Enter your 4-digit PIN", String.valueOf(pin.getError()));
        // No dialog was shown, so nothing was sent.
        assertEquals(null, ShadowDialog.getLatestDialog());

        pin.setText("9999");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Oops!\nWrong PIN\nOK\n", Pins.dialogAfter(null));
        // A wrong PIN clears the PIN field.
        assertEquals("", pin.getText().toString());
        assertEquals("1500.00", backend.user(Pins.VENDOR).get("balance"));
        assertTrue(heard.isEmpty());
        // After a wrong PIN the balance is untouched, the listener heard nothing and the screen
        // stays open.
        assertFalse(screen.isFinishing());
    }
}
