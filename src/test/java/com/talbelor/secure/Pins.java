package com.talbelor.secure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.config.AppConfig;
import com.talbelor.requestmanager.SettingsRequest;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** What the PIN tests share: the PIN setting, a logged-in user, typing, pressing, reading dialogs. */
final class Pins {

    static final String VENDOR = "9876543210";

    static void pinOn(Backend backend) {
        backend.settings().put("enablepin", "true");
        backend.settings().put("enablepinforlogin", "true");
    }

    /** Logs in and fetches the settings into the session, as the login screen does. */
    static void loggedIn() {
        loggedIn(VENDOR, "pass123");
    }

    static void loggedIn(String mobile, String password) {
        TestServer.login(mobile, password);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        String[] code = new String[1];
        SettingsRequest.getInstance(ApplicationProvider.getApplicationContext())
                .serverRequest((c, m) -> code[0] = c, AppConfig.SETTINGS_URL, params);
        TestServer.waitFor(() -> code[0] != null);
    }

    /** The lock screen of the logged-in Vendor with the PIN on. */
    static PinActivity lock() throws Exception {
        pinOn(TestServer.backend());
        loggedIn();
        return (PinActivity) open(PinActivity.class);
    }

    static Activity open(Class<? extends Activity> screen) throws Exception {
        return AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), screen));
    }

    static void press(Activity lock, String digits) {
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : digits.toCharArray()) lock.findViewById(keys[c - '0']).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits until the screen asks for another one and returns that request. */
    static Intent nextScreen(Activity a) {
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The class name (without package) of the screen the activity asks for next. */
    static String next(Activity a) {
        return name(nextScreen(a));
    }

    static String name(Intent screen) {
        return screen.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Presses the button with this text in the latest dialog. */
    static void pressInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : root.getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + AppHost.visibleTexts(root));
    }

    /** Waits for a showing dialog with text, shown after `before`, and returns its texts. */
    static String dialogAfter(Dialog before) {
        String[] found = new String[1];
        TestServer.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && shown.get(i) != before; i--) {
                Dialog d = shown.get(i);
                String texts = d.isShowing() ? AppHost.visibleTexts(d.getWindow().getDecorView()) : "";
                if (!texts.isEmpty()) {
                    found[0] = texts;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
