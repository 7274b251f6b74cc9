/*
 * One Robolectric test of the withdraw flow with PIN settings on. It grants fine-location
 * permission, enables location, logs a member in and waits for the screen's loading dialog to
 * close, then taps withdraw and confirms. It checks the PIN prompt: an empty submit sets a field
 * error, back does not close it, and a typed PIN completes the withdrawal.
 */
package com.talbelor.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.payment.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EnterPinAPITest {

    /**
     * Mobile used both to log in and to read the member's balance from the backend.
     */
    private static final String MEMBER = "9876543212";

    /** The withdraw asks for the PIN in a prompt that can't be dismissed or sent empty; the typed PIN goes with it. */
    @Test
    public void withdrawAsksForThePinAndSendsIt() throws Exception {
        Backend backend = TestServer.backend();
        Pins.pinOn(backend);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        Pins.loggedIn(MEMBER, "member123");
        WithdrawActivity screen = (WithdrawActivity) AppHost.launch(new Intent(app, WithdrawActivity.class));
        // Taps are delayed until the screen's own loading dialog has been hidden.
        TestServer.waitFor(() -> !screen.dialog.getDialog().isShowing());

        screen.findViewById(R.id.withdraw).performClick();
        Pins.pressInDialog("Withdraw");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(prompt.getWindow().getDecorView()).startsWith("Enter your transaction PIN\n"));
        EditText pin = prompt.findViewById(R.id.enter_pin);
        prompt.findViewById(R.id.enter_pin_submit).performClick();
        // String.valueOf turns the CharSequence error into text, so a missing error compares as
        // "null".
        assertEquals("Enter your PIN", String.valueOf(pin.getError()));
        prompt.onBackPressed();
        // The prompt is still showing after back, so it cannot be dismissed that way.
        assertTrue(prompt.isShowing());

        pin.setText("2468");
        prompt.findViewById(R.id.enter_pin_submit).performClick();
        // After the 250.00 is sent, the member's backend balance reads 0.00.
        assertEquals("Success\n₹250.00 sent to your bank account\nOK\n", Pins.dialogAfter(prompt));
        assertEquals("0.00", backend.user(MEMBER).get("balance"));
    }
}
