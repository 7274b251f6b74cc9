/*
 * Robolectric tests of the withdraw and account screen, which home's menu button opens. Before
 * each test, fine location is granted and location plus the GPS provider are switched on, which
 * withdrawing depends on. withdrawScreen() logs in, launches home, taps the menu, launches the
 * started WithdrawActivity and waits until its loading dialog is gone. Tests check the balance and
 * bank rows; the confirmation, PIN and minimum-amount rules for withdrawing; the rows that start
 * other screens; and account deletion and logout against the backend's users and tokens. Dialog
 * texts are read only from dialogs owned by WithdrawActivity.
 */
package com.talbelor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    private static final String MEMBER = "9876543212";

    private final Application app = ApplicationProvider.getApplicationContext();
    private final Backend backend = TestServer.backend();
    /**
     * Kept so deletion and logout tests can wait for home to finish.
     */
    private Activity home;

    @Before
    public void locationOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location(true);
    }

    /**
     * Switches both the location master setting and the GPS provider, since the screen may check
     * either.
     */
    private void location(boolean on) {
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The Member logs in and taps the home's menu: the withdraw screen, once its balance has loaded. */
    private Activity withdrawScreen() throws Exception {
        TestServer.login(MEMBER, "member123");
        home = AppHost.launch(new Intent(app, CustomActivity.class));
        home.findViewById(R.id.menu).performClick();
        WithdrawActivity screen = (WithdrawActivity) AppHost.launch(started());
        // The screen's loading dialog hides once the balance has loaded, so fields read after this
        // hold server data.
        TestServer.waitFor(() -> !screen.dialog.getDialog().isShowing());
        return screen;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String dialogs() {
        // Empty string means no WithdrawActivity dialog is showing; home's dialogs never count.
        return Dialogs.texts(WithdrawActivity.class);
    }

    private static String text(Activity a, int id) {
        return AppHost.visibleTexts(a.findViewById(id));
    }

    @Test
    public void memberWithdrawsTheBalanceToTheVerifiedBank() throws Exception {
        Activity screen = withdrawScreen();
        assertEquals("₹250.00\n", text(screen, R.id.bal));
        assertEquals("HDFC Bank\nXXXXXXXXXX6789\n", text(screen, R.id.primary_bank));
        // Add-bank stays hidden while a verified bank exists.
        assertEquals(View.GONE, screen.findViewById(R.id.add_bank).getVisibility());

        screen.findViewById(R.id.withdraw).performClick();
        assertTrue(dialogs(), dialogs().startsWith("Confirmation required\nWithdraw your balance to your bank account."));
        // No PIN step appears because enablepin is unset in the settings.
        Dialogs.press(WithdrawActivity.class, "Withdraw");  // no PIN asked: the settings leave it off
        TestServer.waitFor(() -> text(screen, R.id.bal).equals("₹0.00\n"));
        assertEquals("Success\n₹250.00 sent to your bank account\nOK\n", dialogs());
        assertEquals("0.00", backend.user(MEMBER).get("balance"));
        // Matches the map's toString output, so key order and spacing in the stored transaction
        // matter.
        assertTrue(backend.user(MEMBER).get("transactions").toString().contains("amt=250.00, status=SUCCESS"));
    }

    @Test
    public void withdrawNeedsLocationTheRightPinAndMoreThan99() throws Exception {
        backend.settings().put("enablepin", "true");
        Activity screen = withdrawScreen();
        // With location off, the withdraw tap shows no dialog at all.
        location(false);
        screen.findViewById(R.id.withdraw).performClick();
        assertEquals("", dialogs());

        location(true);
        screen.findViewById(R.id.withdraw).performClick();
        Dialogs.press(WithdrawActivity.class, "Withdraw");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.enter_pin)).setText("1111");
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_pin_submit).performClick();
        TestServer.waitFor(() -> dialogs().startsWith("Oops!"));
        assertEquals("Oops!\nInvalid PIN\nOK\n", dialogs());
        assertEquals("250.00", backend.user(MEMBER).get("balance"));
        Dialogs.press(WithdrawActivity.class, "OK");

        // A fresh screen is launched so it loads the new 99.00 balance.
        backend.user(MEMBER).put("balance", "99.00");
        Activity again = AppHost.launch(new Intent(screen, WithdrawActivity.class));
        TestServer.waitFor(() -> text(again, R.id.bal).equals("₹99.00\n"));
        again.findViewById(R.id.withdraw).performClick();
        // 99.00 is under the 100 minimum, so a toast rejects it before any confirmation dialog.
        assertEquals("Minimum ₹ 100. Insufficient funds. Unable to withdraw 99.00", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialogs());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withoutVerifiedBankAddBankAndKycOpenTheKycPage() throws Exception {
        ((Map<String, Object>) ((Map<String, Object>) backend.user(MEMBER).get("kyc")).get("Bankacverify")).put("Isverified", false);
        Activity screen = withdrawScreen();
        assertEquals("Default bank\n", text(screen, R.id.primary_bank));
        assertEquals(View.GONE, screen.findViewById(R.id.withdraw).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kyc_status).getVisibility());
        for (int id : new int[]{R.id.add_bank, R.id.kyc_title}) {
            screen.findViewById(id).performClick();
            Intent intent = started();
            // Short class name is relative to the app package, so stripping ".activity." leaves
            // the simple name.
            assertEquals("KycPageActivity OFF", intent.getComponent().getShortClassName().replace(".activity.", "")
                    + " " + intent.getStringExtra(AppConfig.SELECTTYPE));
        }
    }

    @Test
    public void rowsOpenReportsReferSupportWhatsappAndPolicies() throws Exception {
        Activity screen = withdrawScreen();
        // Policy rows send a URL on this files domain as their TYPE extra; removing the domain
        // leaves the path compared below.
        String files = new SessionManager(app).filesdomain();
        String policy = ".activity.PolicyActivity ";
        Object[][] rows = {{R.id.report_title, ".payment.WithdrawReportsActivity"}, {R.id.refer_report_title, ".activity.ReferActivity"},
                {R.id.support_title, ".activity.ContactUsActivity"}, {R.id.refund_title, policy + "Refund Policy /refund-policy"},
                {R.id.delete_title, policy + "Delete Account Policy /deletemyaccount"},
                {R.id.btn_tc, policy + "Terms & Conditions /terms-conditions"}, {R.id.btn_pp, policy + "Privacy Policy /privacy-policy"}};
        for (Object[] row : rows) {
            screen.findViewById((int) row[0]).performClick();
            Intent i = started();
            // Only policy rows carry a TITLE extra; other rows are compared by class name alone.
            String extras = i.hasExtra(AppConfig.TITLE) ? " " + i.getStringExtra(AppConfig.TITLE) + " " + i.getStringExtra(AppConfig.TYPE) : "";
            assertEquals(row[1], (i.getComponent().getShortClassName() + extras).replace(files, ""));
        }
        screen.findViewById(R.id.whatsapp).performClick();
        // A messaging link carrying the support phone number from the server data.
        assertEquals("https://api.whatsapp.com/send?phone=9000000000", started().getDataString());
    }

    @Test
    public void deleteAccountAfterConfirmationRemovesItAndOpensLogin() throws Exception {
        withdrawScreen().findViewById(R.id.delete_account_title).performClick();
        assertTrue(dialogs(), dialogs().startsWith("Delete account\n"));
        Dialogs.press(WithdrawActivity.class, "OK");
        // After OK, home finishes, the login screen starts, the server drops the user and a toast
        // confirms.
        TestServer.waitFor(home::isFinishing);
        assertEquals("com.talbelor.activity.LoginActivity", started().getComponent().getClassName());
        assertNull(backend.user(MEMBER));
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsThisSessionAndLogoutAllEndsEvery() throws Exception {
        TestServer.login(MEMBER, "member123");
        // The first login's token; withdrawScreen logs in again, so this token stays valid on the
        // server as a second session.
        String other = new SessionManager(app).getUSER_API_TOKEN();
        Activity screen = withdrawScreen();
        String mine = new SessionManager(app).getUSER_API_TOKEN();
        screen.findViewById(R.id.logout_title).performClick();
        // The screen finishes on the click itself, while home finishes only after the server
        // answers.
        assertTrue(screen.isFinishing());
        TestServer.waitFor(home::isFinishing);
        assertEquals("com.talbelor.activity.LoginActivity", started().getComponent().getClassName());
        // Plain logout ends only the current token; the earlier session still maps to the member.
        assertNull(backend.tokenUser(mine));
        assertEquals(MEMBER, backend.tokenUser(other));

        withdrawScreen().findViewById(R.id.logoutall_title).performClick();
        TestServer.waitFor(home::isFinishing);
        assertEquals("com.talbelor.activity.LoginActivity", started().getComponent().getClassName());
        assertNull(backend.tokenUser(other));
        // After logging out all sessions, the stored token falls back to the app's configured
        // default.
        assertEquals(AppConfig.USER_TOKEN, new SessionManager(app).getUSER_API_TOKEN());
    }
}
