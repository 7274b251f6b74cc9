/*
 * Robolectric tests of ForgotMpinActivity, the screen that sets a PIN through an OTP. In the first
 * test a retailer without a PIN opens the lock screen and lands here. The test requests an OTP,
 * waits for the OTP panel, types the OTP the backend issued and a matching PIN, then confirms the
 * backend stored it and that the new PIN unlocks to the main screen. The second test reaches the
 * screen from the main menu and walks its checks in order: missing OTP, short PIN, mismatched PINs
 * and a wrong OTP. The user's PIN is unchanged afterwards.
 */
package com.talbelor.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ForgotMpinActivityTest {

    /**
     * Retailer account used here as the user without a PIN.
     */
    private static final String RETAILER = "9876543215";

    /** A user without a PIN: the main screen forces the PIN screen; the new PIN then unlocks. */
    @Test
    public void forcedNewPinIsSetAndThenUnlocks() throws Exception {
        Backend backend = TestServer.backend();
        Pins.pinOn(backend);
        Pins.loggedIn(RETAILER, "retail123");
        // Opening PinActivity returns whatever screen it routed to, which for this user is
        // ForgotMpinActivity.
        ForgotMpinActivity screen = (ForgotMpinActivity) Pins.open(PinActivity.class);

        screen.findViewById(R.id.btn_send_otp).performClick();
        TestServer.waitFor(() -> screen.findViewById(R.id.otp_screen).isShown());
        // lastOtp reads the OTP the backend just issued to this user.
        Pins.type(screen, R.id.input_otp, backend.lastOtp(RETAILER));
        Pins.type(screen, R.id.input_pin, "4321");
        Pins.type(screen, R.id.input_confirm_pin, "4321");
        // The latest dialog is remembered so dialogAfter only returns one shown after the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_set_pin).performClick();
        // endsWith tolerates other visible text ahead of the dialog's title.
        assertTrue(Pins.dialogAfter(before).endsWith("Success\nPIN set successfully\nOk\n"));
        Pins.pressInDialog("Ok");

        assertTrue(screen.isFinishing());
        assertEquals("4321", backend.user(RETAILER).get("pin"));
        // createpin becomes "false" once the PIN is set, so the lock screen no longer forces this
        // screen.
        assertEquals("false", backend.user(RETAILER).get("createpin"));
        Activity lock = Pins.open(PinActivity.class);
        Pins.press(lock, "4321");
        assertEquals("CustomActivity", Pins.next(lock));
    }

    /** The menu's change-PIN entry opens it; it refuses a missing OTP, a short or unrepeated PIN, a wrong OTP. */
    @Test
    public void changePinFromTheMenuChecksItsInputs() throws Exception {
        Backend backend = TestServer.backend();
        Pins.pinOn(backend);
        Pins.loggedIn();
        Activity main = Pins.open(CustomActivity.class);
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.change_pin).performClick();
        // nextScreen waits for the intent the menu entry started, which is then launched.
        ForgotMpinActivity screen = (ForgotMpinActivity) AppHost.launch(Pins.nextScreen(main));
        screen.findViewById(R.id.btn_send_otp).performClick();
        TestServer.waitFor(() -> screen.findViewById(R.id.otp_screen).isShown());

        // With nothing typed, the first check to fail is the OTP.
        screen.findViewById(R.id.btn_set_pin).performClick();
        assertEquals("Enter the OTP", shown(screen.errorinputotp));
        // A wrong but non-empty OTP passes the local check. The two-digit PIN is then the first
        // thing refused.
        Pins.type(screen, R.id.input_otp, "000000");
        Pins.type(screen, R.id.input_pin, "12");
        screen.findViewById(R.id.btn_set_pin).performClick();
        assertEquals("Enter a 4-digit PIN", shown(screen.errorinputpin));
        Pins.type(screen, R.id.input_pin, "5678");
        Pins.type(screen, R.id.input_confirm_pin, "5679");
        screen.findViewById(R.id.btn_set_pin).performClick();
        // 5678 against 5679 fails the confirm check before anything is sent.
        assertEquals("The two PINs do not match", shown(screen.errorinputconfirmpin));

        Pins.type(screen, R.id.input_confirm_pin, "5678");
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_set_pin).performClick();
        // All local checks now pass, so the wrong OTP reaches the server and comes back as Invalid
        // OTP.
        assertEquals("Oops!\nInvalid OTP\nOK\n", Pins.dialogAfter(before));
        // The Vendor's PIN stays 1234 after the refused change.
        assertEquals("1234", backend.user(Pins.VENDOR).get("pin"));
    }

    /**
     * Returns "(hidden)" when the error view is not shown, so text left in an invisible error view
     * cannot pass an assertion.
     */
    private static String shown(TextView error) {
        return error.isShown() ? error.getText().toString() : "(hidden)";
    }
}
