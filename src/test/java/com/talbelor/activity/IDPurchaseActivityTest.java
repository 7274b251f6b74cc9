/*
 * Robolectric tests for the screen where a dealer buys registration IDs for a user under them.
 * Each test logs in as the dealer and opens the home first, so the session stores the settings
 * response with the ID price and limits. Only then is IDPurchaseActivity launched and polled until
 * its user list is loaded. The tests fill the fields, press buy, and check the screen, the dialog
 * it raised and the balances the backend holds, including that nothing changes when input is
 * refused.
 */
package com.talbelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;
import com.talbelor.payment.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class IDPurchaseActivityTest {

    /**
     * The dealer account, seeded with a 25000 wallet and the downline users listed below.
     */
    private static final String DEALER = "9876543213";

    /**
     * JUnit builds a new test instance for each test method, so this is read once per test.
     */
    private final Backend backend = TestServer.backend();

    /** The SDealer logs in, the home loads the settings (ID charge, limits); then the screen's intent. */
    private IDPurchaseActivity screen() throws Exception {
        TestServer.login(DEALER, "dealer123");
        AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), CustomActivity.class));
        SessionManager session = new SessionManager(ApplicationProvider.getApplicationContext());
        // The screen's limits come from the stored settings, so it is opened only after a positive
        // max-ID count shows they have arrived.
        TestServer.waitFor(() -> session.SETTINGS_RESPONSE().getNewidpurchasemaxids() > 0);
        IDPurchaseActivity screen = (IDPurchaseActivity) AppHost.launch(
                new Intent(ApplicationProvider.getApplicationContext(), IDPurchaseActivity.class));
        // The username field's adapter is set once the downline list loads, which marks the screen
        // as ready.
        TestServer.waitFor(() -> screen.inputUserName.getAdapter() != null);
        return screen;
    }

    /**
     * setText notifies the view's TextWatchers, so the screen's checks on text change run just as
     * for typed input.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return AppHost.visibleTexts(a.findViewById(id));
    }

    @Test
    public void dealerBuysIdsForADownlineUser() throws Exception {
        IDPurchaseActivity screen = screen();
        assertEquals("Retailer ID", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        // The ID limit reads 0 before any purchase, and the balance is shown with one decimal.
        assertEquals("Retailer ID Limit : 0\n₹25000.0\n", text(screen, R.id.idslimit) + text(screen, R.id.bal_current));
        ListAdapter users = screen.inputUserName.getAdapter();
        assertEquals("9876543215 9876543216", users.getItem(0) + " " + users.getItem(1));
        // The price per ID is prefilled from the settings.
        assertEquals("100.0", screen.inputAmount.getText().toString());

        type(screen, R.id.input_username, "9876543215");
        type(screen, R.id.input_no_ids, "2");
        screen.findViewById(R.id.btn_credit_debit).performClick();

        // 2 IDs at 100.0 each: 25000.0 − 200.0 = 24800.0 once the purchase returns.
        TestServer.waitFor(() -> text(screen, R.id.bal_current).equals("₹24800.0\n"));
        assertEquals("Success\n2 IDs purchased for 9876543215\nOk\n", Dialogs.texts(IDPurchaseActivity.class));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.success_frame).isShown());
        assertEquals("24800.00", backend.user(DEALER).get("balance"));
        // The bought IDs become the user's registration limit.
        assertEquals("2", backend.user("9876543215").get("newreglimit"));
        // After success the username and ID-count fields are cleared while the price stays.
        assertEquals("|100.0|", screen.inputUserName.getText() + "|" + screen.inputAmount.getText() + "|" + screen.input_no_ids.getText());
    }

    @Test
    public void fieldsAreCheckedAgainstTheSettingsBeforeAnythingIsSent() throws Exception {
        IDPurchaseActivity screen = screen();
        View buy = screen.findViewById(R.id.btn_credit_debit);
        buy.performClick();
        assertEquals("Enter your mobile number\n", text(screen, R.id.errorinputUserName));
        // The error updates as the field changes, without a press: five digits fail the ten-digit
        // check.
        type(screen, R.id.input_username, "98765");
        assertEquals("Enter a valid 10-digit mobile number\n", text(screen, R.id.errorinputUserName));
        type(screen, R.id.input_username, "9876543215");

        String[][] cases = {   // amount, count, error field, message
                {"0.5", "1", "amount", "Enter the amount\n"},
                {"150.5", "1", "amount", "Max Amount ₹ 150.0\n"},
                {"", "1", "amount", "Max Amount ₹ 150.0\n"},
                {".", "1", "amount", "Enter the amount\n"},
                {"150", "0", "ids", "Number of IDsRetailer ID\n"},
                {"150", "11", "ids", "Max No of Retailer ID 10\n"},
                {"150", ".", "ids", "Number of IDs\n"},
                {"150", "", "ids", "Max No of Retailer ID 10\n"}};
        // Every row sets both fields, so no value carries over from the row before. Each expected
        // message is the exact text the screen shows, including for empty and lone-dot input.
        for (String[] c : cases) {
            type(screen, R.id.input_amount, c[0]);
            type(screen, R.id.input_no_ids, c[1]);
            buy.performClick();
            assertEquals(c[3], text(screen, c[2].equals("amount") ? R.id.errorinputAmount : R.id.errorinputnoids));
        }
        // The valid username kept its error empty through all the cases, and the unchanged balance
        // shows no purchase went through.
        assertEquals("", text(screen, R.id.errorinputUserName));
        assertEquals("25000.00", backend.user(DEALER).get("balance"));
    }

    @Test
    public void theStandInSellsIdsOnlyForTheDealersOwnUsers() throws Exception {
        IDPurchaseActivity screen = screen();
        type(screen, R.id.input_username, "9876543212");  // the Member, not under this dealer
        type(screen, R.id.input_no_ids, "1");
        screen.findViewById(R.id.btn_credit_debit).performClick();
        // This input passes the local checks, so the refusal comes from the backend as a FAILED
        // warning dialog, and the dealer's balance is unchanged.
        TestServer.waitFor(() -> Dialogs.texts(IDPurchaseActivity.class).contains("FAILED"));
        assertEquals("FAILED\nUser not found\nOk\n", Dialogs.texts(IDPurchaseActivity.class));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.warning_frame).isShown());
        assertEquals("25000.00", backend.user(DEALER).get("balance"));
    }
}
