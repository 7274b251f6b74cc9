/*
 * Drives the login screen under Robolectric against the test backend, covering OTP login, password
 * login, a password login finished by a device OTP, field checks and forgotten passwords. Each
 * test starts from a fresh login screen, types and presses through the Screens helpers, and
 * follows the activity each press starts. OTP codes, user records, SMS texts and the user a token
 * belongs to are read back from the backend, and the token saved in SessionManager shows whether a
 * login took effect.
 */
package com.talbelor.activity;

import static com.talbelor.activity.Screens.open;
import static com.talbelor.activity.Screens.pressForDialog;
import static com.talbelor.activity.Screens.pressSendsNothing;
import static com.talbelor.activity.Screens.pressThrough;
import static com.talbelor.activity.Screens.shown;
import static com.talbelor.activity.Screens.text;
import static com.talbelor.activity.Screens.type;
import static com.talbelor.activity.Screens.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Backend shared with the app, read for issued OTPs, user records, SMS texts and which user a
     * token maps to.
     */
    private Backend backend;
    /**
     * Fresh login screen opened before every test; passwordForm and the tests act on it.
     */
    private Activity login;

    @Before
    public void setUp() throws Exception {
        backend = TestServer.backend();
        login = open(LoginActivity.class);
    }

    /**
     * Reads the API token the app keeps in its session; successful logins leave one the backend
     * maps to the user, and the failing ones here leave "00".
     */
    private String token() {
        return new SessionManager(ApplicationProvider.getApplicationContext()).getUSER_API_TOKEN();
    }

    /** Continue with a password-login user brings up the password form. */
    private void passwordForm(String mobile) {
        type(login, R.id.input_username, mobile);
        // With a password user's number, the OTP button keeps the login screen, and the server's
        // answer is what makes the login button appear.
        login.findViewById(R.id.otplogin).performClick();
        TestServer.waitFor(() -> shown(login, R.id.btn_login));
    }

    @Test
    public void otpLoginOpensTheHomeScreen() throws Exception {
        type(login, R.id.input_username, "9876543211");
        Activity otp = pressThrough(login, R.id.otplogin);
        assertTrue(otp instanceof OTPPageActivity);
        assertTrue(text(otp, R.id.textView_send).endsWith("9876543211"));

        type(otp, R.id.firstPinView, backend.lastOtp("9876543211"));
        Activity home = pressThrough(otp, R.id.btn_verify);

        assertTrue(home instanceof CustomActivity);
        assertTrue(AppHost.visibleTexts(home.getWindow().getDecorView()).contains("OTP Mart"));
        assertEquals("9876543211", backend.tokenUser(token()));
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndStays() throws Exception {
        type(login, R.id.input_username, "9876543211");
        Activity otp = pressThrough(login, R.id.otplogin);
        type(otp, R.id.firstPinView, wrong(backend.lastOtp("9876543211")));

        // The mismatching code gets the server's message in a dialog, the OTP screen is not
        // finishing, and the token stays "00".
        assertTrue(pressForDialog(otp, R.id.btn_verify).contains("Invalid OTP"));
        assertFalse(otp.isFinishing());
        assertEquals("00", token());
    }

    @Test
    public void passwordLoginOpensTheHomeScreen() throws Exception {
        passwordForm("9876543210");
        assertTrue(shown(login, R.id.pwd));
        assertFalse(shown(login, R.id.otplogin));

        type(login, R.id.input_password, "pass123");
        Activity home = pressThrough(login, R.id.btn_login);

        assertTrue(home instanceof CustomActivity);
        assertEquals("9876543210", backend.tokenUser(token()));
    }

    @Test
    public void loginFieldsAreCheckedBeforeAndByTheServer() {
        // An empty number is stopped before any request is sent, and its error is shown under the
        // field.
        assertTrue(pressSendsNothing(login, R.id.otplogin));
        assertEquals("Enter a valid mobile number", text(login, R.id.errorinputUserName));
        assertTrue(shown(login, R.id.errorinputUserName));
        // Waits until the session's username setting is non-empty before typing a five-digit
        // number, which is stopped as well.
        TestServer.waitFor(() -> !new SessionManager(login).getPrefSettingsIsusername().isEmpty());
        type(login, R.id.input_username, "98765");
        assertTrue(pressSendsNothing(login, R.id.otplogin));

        passwordForm("9876543210");
        // An empty password is stopped the same way; a wrong one reaches the server, whose refusal
        // comes in a dialog.
        assertTrue(pressSendsNothing(login, R.id.btn_login));
        assertEquals("Enter your password", text(login, R.id.errorinputPassword));

        type(login, R.id.input_password, "wrong");
        String dialog = pressForDialog(login, R.id.btn_login);
        assertTrue(dialog, dialog.contains("Oops!\nInvalid username or password"));
        assertEquals("00", token());
    }

    @Test
    public void deviceOtpCompletesThePasswordLogin() throws Exception {
        // This user's password login does not reach home: it starts the device OTP screen, and the
        // token stays "00" until that code is verified.
        passwordForm("9876543214");
        type(login, R.id.input_password, "device123");
        Activity otp = pressThrough(login, R.id.btn_login);
        assertTrue(otp instanceof OTPActivity);
        assertEquals("00", token());

        type(otp, R.id.firstPinView, backend.lastOtp("9876543214"));
        Activity home = pressThrough(otp, R.id.btn_verify);

        assertTrue(home instanceof CustomActivity);
        assertEquals("9876543214", backend.tokenUser(token()));
    }

    @Test
    public void forgotPasswordSendsANewOneToKnownUsersOnly() {
        passwordForm("9876543210");
        // Forgot password replaces the stored password with a new one and texts it; the new one
        // differs from pass123 and ends the last SMS to the number.
        String dialog = pressForDialog(login, R.id.btn_forgot);
        assertTrue(dialog, dialog.contains("Success\nPassword sent to your registered mobile"));
        String password = (String) backend.user("9876543210").get("password");
        assertNotEquals("pass123", password);
        assertTrue(backend.lastSms("9876543210").endsWith(password));

        type(login, R.id.input_username, "9876543299");
        dialog = pressForDialog(login, R.id.btn_forgot);
        assertTrue(dialog, dialog.contains("Oops!\nUser not found"));
    }
}
