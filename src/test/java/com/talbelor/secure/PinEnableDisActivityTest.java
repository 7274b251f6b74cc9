/*
 * Robolectric tests of PinEnableDisActivity, the switch that turns the login and transaction PIN
 * on or off for the logged-in user. Changing it takes an OTP the backend issues and the app's
 * verify button. After a successful verify, the app reloads settings into the session, and the
 * switch and button label follow them. Turning on checks the backend's per-user flag and that
 * another user's lock stays off. Turning off asks first, and a cancel, an empty OTP or a wrong OTP
 * each leave the settings unchanged.
 */
package com.talbelor.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PinEnableDisActivityTest {

    /**
     * Application context used to read the session's reloaded settings.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    /** The row's button asks for the change; the switch and the verify label follow the reloaded settings. */
    @Test
    public void buttonTurnsThePinOnAfterTheOtp() throws Exception {
        Backend backend = TestServer.backend();
        Pins.loggedIn();
        PinEnableDisActivity screen = (PinEnableDisActivity) Pins.open(PinEnableDisActivity.class);
        LabeledSwitch toggle = screen.findViewById(R.id.switch_btn);
        assertFalse(toggle.isOn());
        // With the PIN off the verify button offers Enable PIN.
        assertEquals("Enable PIN", screen.btn_verify.getText().toString());

        screen.findViewById(R.id.btn_en_dis).performClick();
        TestServer.waitFor(() -> screen.findViewById(R.id.otp_screen).isShown());
        // Requesting the OTP does not yet flip the switch.
        assertFalse(toggle.isOn());
        assertEquals("OTP sent to your registered mobile", ShadowToast.getTextOfLatestToast());
        Pins.type(screen, R.id.input_otp, backend.lastOtp(Pins.VENDOR));
        Dialog before = ShadowDialog.getLatestDialog();
        screen.btn_verify.performClick();
        // Waits until the settings reloaded into the session report the PIN enabled; only then are
        // the switch and label checked.
        TestServer.waitFor(() -> new SessionManager(app).SETTINGS_RESPONSE().isEnablepin());

        assertEquals("Success\nPIN enabled\nOK\n", Pins.dialogAfter(before));
        // The change is stored on the user's own record as enablepinforlogin.
        assertEquals("true", backend.user(Pins.VENDOR).get("enablepinforlogin"));
        assertTrue(toggle.isOn());
        assertEquals(View.GONE, screen.findViewById(R.id.otp_screen).getVisibility());
        assertEquals("Disable PIN", screen.btn_verify.getText().toString());

        // the switch is the user's: another user's lock stays off
        Pins.loggedIn("9876543215", "retail123");
        // The retailer's lock screen routes straight to the main screen, so the Vendor's change
        // did not turn the lock on for them.
        assertEquals("CustomActivity", Pins.open(PinActivity.class).getClass().getSimpleName());
    }

    /** Turning off asks first; Cancel restores the switch; an empty or wrong OTP changes nothing. */
    @Test
    public void turningOffAsksFirstAndNeedsTheRightOtp() throws Exception {
        Backend backend = TestServer.backend();
        // pinOn sets the global settings, so the switch starts on.
        Pins.pinOn(backend);
        Pins.loggedIn();
        PinEnableDisActivity screen = (PinEnableDisActivity) Pins.open(PinEnableDisActivity.class);
        LabeledSwitch toggle = screen.findViewById(R.id.switch_btn);

        toggle.performClick();
        // dialogAfter(null) considers every shown dialog; the confirmation comes before any OTP
        // request.
        assertEquals("Are you sure?\nTurn off the PIN for login and transactions?\nCancel\nOK\n", Pins.dialogAfter(null));
        Pins.pressInDialog("Cancel");
        assertTrue(toggle.isOn());
        // No OTP was issued after Cancel.
        assertNull(backend.lastOtp(Pins.VENDOR));

        toggle.performClick();
        Pins.pressInDialog("OK");
        TestServer.waitFor(() -> screen.findViewById(R.id.otp_screen).isShown());
        screen.btn_verify.performClick();
        // An empty OTP shows the inline error instead of contacting the server.
        assertEquals("Enter the OTP", screen.errorinputotp.isShown() ? screen.errorinputotp.getText().toString() : "");

        Pins.type(screen, R.id.input_otp, "000000");
        Dialog before = ShadowDialog.getLatestDialog();
        screen.btn_verify.performClick();
        assertEquals("Oops!\nInvalid OTP\nOK\n", Pins.dialogAfter(before));
        // A refused OTP clears the OTP field.
        assertEquals("", screen.inputOTP.getText().toString());
        assertEquals("true", backend.settings().get("enablepin"));
        // The global setting is still true and the user record gained no enablepin entry, so
        // nothing was turned off.
        assertNull(backend.user(Pins.VENDOR).get("enablepin"));
    }
}
