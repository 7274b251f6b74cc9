package com.talbelor.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;
import com.talbelor.model.HomeTabBean;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

/** Shared by the gateway tests. */
public final class Pay {

    public static final String VENDOR = "9876543210";

    /** Turns these gateways on for the user (and other key/value pairs), as an admin would, and logs in. */
    public static void login(Backend backend, String mobile, String password, String gateways, String... more) {
        Map<String, Object> u = backend.user(mobile);
        u.put("enableupinative", "true");
        u.put("enablepg", "true");
        u.put("upinativeapi", gateways);
        for (int i = 0; i + 1 < more.length; i += 2) u.put(more[i], more[i + 1]);
        TestServer.login(mobile, password);
    }

    /** Opens home, taps this add-money tile and opens the screen it starts. */
    public static Activity homeTile(int tile) throws Exception {
        Activity home = AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), CustomActivity.class));
        GridView grid = home.findViewById(R.id.gridviewtab_addmoney);
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HomeTabBean) grid.getAdapter().getItem(i)).getId() == tile) grid.performItemClick(null, i, i);
        }
        return AppHost.launch(shadowOf(home).getNextStartedActivity());
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the latest dialog is up and shows this text; returns its visible texts. */
    public static String dialog(String text) {
        TestServer.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppHost.visibleTexts(d.getWindow().getDecorView()).contains(text);
        });
        return AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses the button labelled so in the latest dialog. */
    public static void press(String label) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                v.performClick();
                TestServer.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Waits for the UPI app chooser the screen starts for a result; returns the link it offers.
     * Robolectric lists every start there, newest last, so the screen's own start stays below it.
     */
    public static String upiAppOpened(Activity a) {
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(a).peekNextStartedActivityForResult().intent.getAction()));
        Intent upi = shadowOf(a).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return upi.getDataString();
    }

    /** No UPI app answers under Robolectric: the host hands the chooser's RESULT_CANCELED back. */
    public static void backFromUpiApp(Activity a) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }
}
