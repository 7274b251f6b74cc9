package com.talbelor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.TestServer;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on these screens: type, press, follow to the next screen, read a dialog. */
final class Screens {

    static Activity open(Class<? extends Activity> screen) throws Exception {
        return AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), screen));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The code with its first digit changed: an OTP that is sure to be wrong. */
    static String wrong(String otp) {
        return (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1);
    }

    /** Presses the button, waits until the screen starts another one, and opens that one. */
    static Activity pressThrough(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return AppHost.launch(shadowOf(a).getNextStartedActivity());
    }

    /** Presses the button and returns the visible texts of the dialog that answers it. */
    static String pressForDialog(Activity a, int id) {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** True if pressing the button sent nothing (no progress dialog came up). */
    static boolean pressSendsNothing(Activity a, int id) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> true);
        return ShadowDialog.getShownDialogs().size() == dialogs;
    }
}
