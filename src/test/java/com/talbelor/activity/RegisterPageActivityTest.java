/*
 * Drives the registration screen under Robolectric against the backend from TestServer. Each test
 * reaches the screen from the login screen with a mobile number, fills the form, presses buttons
 * through the Screens helpers, and checks both the screen and the user record the backend holds.
 * An invite link carries the referral code into the form. The countdown is passed by advancing the
 * main looper's clock.
 */
package com.talbelor.activity;

import static com.talbelor.activity.Screens.pressForDialog;
import static com.talbelor.activity.Screens.pressSendsNothing;
import static com.talbelor.activity.Screens.pressThrough;
import static com.talbelor.activity.Screens.shown;
import static com.talbelor.activity.Screens.text;
import static com.talbelor.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterPageActivityTest {

    /**
     * A number the backend starts with no user for, so the asserts can expect `backend.user(NEW)`
     * to be null until registration succeeds.
     */
    private static final String NEW = "9123456780";
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.backend();
    }

    /** An invite link opens the login screen (as the system resolves it); the user types the mobile and presses Continue. */
    private Activity continueWith(String mobile) throws Exception {
        // The link is resolved through the package manager rather than by naming the class, so the
        // test also checks that LoginActivity is the exported default handler for browsable invite
        // links. The code DEMO10 at the end of the path is what later shows in the referral field.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/refer/DEMO10"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo found = ApplicationProvider.getApplicationContext().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(LoginActivity.class.getName(), found.name);
        assertTrue(found.exported);
        Activity login = AppHost.launch(link.setClassName(found.packageName, found.name));
        type(login, R.id.input_username, mobile);
        // `pressThrough` waits until the login screen starts another activity and launches it; for
        // a number with no user, that activity is the registration page.
        return pressThrough(login, R.id.otplogin);
    }

    private void fill(Activity page, String name, String email, String pincode, String otp) {
        type(page, R.id.input_name, name);
        type(page, R.id.input_email, email);
        type(page, R.id.input_pincode, pincode);
        type(page, R.id.firstPinView, otp);
    }

    private void waitOutTheCountdown() {
        // The timer starts at "01:0d", so 61 seconds of idle main-looper time runs past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void newUserRegistersAndGoesOnToKyc() throws Exception {
        Activity page = continueWith(NEW);
        assertTrue(page instanceof RegisterPageActivity);
        assertEquals(NEW, text(page, R.id.input_number));
        assertFalse(page.findViewById(R.id.input_number).isEnabled());
        assertEquals("DEMO10", text(page, R.id.input_referral));
        // Only the ending of the number is checked, so the test does not depend on how the rest of
        // the sent-to text is worded.
        assertTrue(text(page, R.id.textView_send).endsWith("80"));

        // The OTP is read from the backend, so this is the code that was actually issued for NEW.
        fill(page, "Asha Rao", "asha@example.com", "560001", backend.lastOtp(NEW));
        Activity kyc = pressThrough(page, R.id.btn_reg);

        assertTrue(kyc instanceof KycPageActivity);
        assertEquals("ON", kyc.getIntent().getStringExtra(AppConfig.SELECTTYPE));
        assertTrue(shown(kyc, R.id.logout));
        Map<String, Object> user = backend.user(NEW);
        // The typed name "Asha Rao" is expected split at the space into first and last name, the
        // invite code stored as referredby, and KYC left PENDING.
        for (String[] kv : new String[][]{{"firstname", "Asha"}, {"lastname", "Rao"}, {"email", "asha@example.com"},
                {"pincode", "560001"}, {"referredby", "DEMO10"}, {"kycstatus", "PENDING"}}) {
            assertEquals(kv[1], user.get(kv[0]));
        }
    }

    @Test
    public void resendAppearsAfterTheCountdownAndReplacesTheOtp() throws Exception {
        Activity page = continueWith(NEW);
        String first = backend.lastOtp(NEW);
        // The pattern "01:0\\d" only matches at the start of the countdown, which is why the
        // resend button is still hidden.
        assertTrue(text(page, R.id.reverse_timer).matches("01:0\\d"));
        assertFalse(shown(page, R.id.btn_resend));

        waitOutTheCountdown();
        assertTrue(shown(page, R.id.btn_resend));
        assertFalse(shown(page, R.id.reverse_timer));

        page.findViewById(R.id.btn_resend).performClick();
        // The first wait ends once the backend has issued a new OTP; the second waits for the
        // countdown to restart, which hides the resend button again.
        TestServer.waitFor(() -> !first.equals(backend.lastOtp(NEW)));
        TestServer.waitFor(() -> shown(page, R.id.reverse_timer));
        assertFalse(shown(page, R.id.btn_resend));

        // The superseded code `first` is refused, and no user is created.
        fill(page, "Asha Rao", "asha@example.com", "560001", first);
        assertTrue(pressForDialog(page, R.id.btn_reg).contains("Oops!\nInvalid OTP"));
        assertNull(backend.user(NEW));
    }

    @Test
    public void fieldsAreCheckedBeforeSending() throws Exception {
        Activity page = continueWith(NEW);
        // On an empty form the name error shows first and no progress dialog appears; the next
        // steps fill the fields one by one, so errors come in the order name, email, pincode.
        assertTrue(pressSendsNothing(page, R.id.btn_reg));
        assertEquals("Enter your name", text(page, R.id.error_username));

        type(page, R.id.input_name, "Asha Rao");
        type(page, R.id.input_email, "asha@");
        // The email error follows typing and does not need a press; it is still shown and blocks
        // sending until the address is complete.
        assertEquals("Enter a valid email", text(page, R.id.error_useremail));
        assertTrue(pressSendsNothing(page, R.id.btn_reg));
        assertTrue(shown(page, R.id.error_useremail));

        type(page, R.id.input_email, "asha@example.com");
        assertFalse(shown(page, R.id.error_useremail));
        assertTrue(pressSendsNothing(page, R.id.btn_reg));
        assertEquals("Enter the pincode", text(page, R.id.error_pincode));

        type(page, R.id.input_pincode, "560001");
        // A five-digit OTP passes the field checks but is refused with a dialog, and the backend
        // still has no user.
        type(page, R.id.firstPinView, "12345");
        assertTrue(pressForDialog(page, R.id.btn_reg).contains("Oops!\nEnter the OTP"));
        assertNull(backend.user(NEW));
    }

    @Test
    public void registeredUserWithApprovedKycGoesHome() throws Exception {
        // Opened directly rather than by link, so no referral code is involved; the login screen
        // shows btn_reg for this number, and the test waits for that before following it.
        Activity login = Screens.open(LoginActivity.class);
        type(login, R.id.input_username, "9876543210");
        login.findViewById(R.id.otplogin).performClick();
        TestServer.waitFor(() -> shown(login, R.id.btn_reg));
        Activity page = pressThrough(login, R.id.btn_reg);
        assertEquals("9876543210", text(page, R.id.input_number));

        // A made-up OTP is refused. After the countdown, resend is refused because the number
        // already has a user, yet the backend's last OTP for it still lets registration go through
        // to the home shell.
        fill(page, "Demo Store", "demo@example.com", "110001", "123456");
        assertTrue(pressForDialog(page, R.id.btn_reg).contains("Oops!\nInvalid OTP"));
        waitOutTheCountdown();
        assertTrue(pressForDialog(page, R.id.btn_resend).contains("Failed\nUser already registered."));

        type(page, R.id.firstPinView, backend.lastOtp("9876543210"));
        Activity home = pressThrough(page, R.id.btn_reg);
        assertTrue(home instanceof CustomActivity);
        // The session token saved on the home screen must map back to this number in the backend.
        assertEquals("9876543210", backend.tokenUser(new SessionManager(home).getUSER_API_TOKEN()));
    }
}
