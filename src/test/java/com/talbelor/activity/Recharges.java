package com.talbelor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;
import com.talbelor.model.HomeTabBean;
import com.talbelor.model.OperatorBean;
import com.talbelor.utils.Constant;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

/** What the recharge tests share: the logged-in home, its tiles, waiting out requests, dialogs and lists. */
final class Recharges {

    static final String VENDOR = "9876543210", MEMBER = "9876543212";

    /** A Member who pays by gateway ("gateway" mode, ICICI UPI and Cashfree on). */
    static void gatewayMember(Backend backend, String mode) {
        Map<String, Object> u = backend.user(MEMBER);
        u.put("defaultpaymentmode", mode);
        u.put("enablepg", "true");
        u.put("enableupinative", "true");
        u.put("upinativeapi", "icici,cashfreepg");
    }

    /** Logs in and opens the home, which loads the settings, the provider types and the operator list. */
    static Activity home(String mobile, String password) throws Exception {
        Constant.OP = new ArrayList<>();
        Constant.PROVIDER_TYPES = new ArrayList<>();
        TestServer.login(mobile, password);
        Activity home = AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), CustomActivity.class));
        SessionManager session = new SessionManager(home);
        TestServer.waitFor(() -> !Constant.OP.isEmpty() && !Constant.PROVIDER_TYPES.isEmpty()
                && !session.SETTINGS_RESPONSE().getTezupi().isEmpty());
        return home;
    }

    /** Taps the home's recharge tile (101 mobile, 102 DTH) and opens the screen it starts. */
    static Activity tile(Activity home, int id) throws Exception {
        GridView grid = home.findViewById(R.id.gridviewtab_rech);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HomeTabBean) grid.getAdapter().getItem(i)).getId() == id) grid.performItemClick(null, i, i);
        }
        return AppHost.launch(shadowOf(home).getNextStartedActivity());
    }

    /** Picks the row of the operator picker with this name; the picker closes. */
    static void pick(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.oplist);
        for (int i = 0; i < list.getCount(); i++) {
            if (((OperatorBean) list.getItemAtPosition(i)).getProvidername().equals(name)) list.performItemClick(null, i, i);
        }
        TestServer.waitFor(() -> picker.isFinishing());
    }

    /** Types into the field and waits until the requests it starts (lookup, plans) have answered. */
    static void type(Activity a, int id, String text) {
        Screens.type(a, id, text);
        quiet();
    }

    /** Waits until no progress popup shows. */
    static void quiet() {
        TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), ProgressBar.class, null) != null));
    }

    /** Types the amount and waits out the 2 s pause after which the discount is asked. */
    static void amount(Activity a, String amount) {
        Screens.type(a, R.id.input_amount, amount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitFor(() -> Screens.text(a, R.id.dis_text).length() > 0);
    }

    /** Picks the choice at this position in a dropdown field's picker, which the search button opens. */
    static void choose(Activity a, int search, int position) {
        Dialog choices = pressForDialog(a.findViewById(search));
        ((ListView) choices.findViewById(R.id.banklist)).performItemClick(null, position, position);
        button(choices, "Select").performClick();
    }

    /** The stand-in's live operator with this code, whose form keys a test may change. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> operator(Backend backend, String opcode) {
        for (Object o : backend.operators()) {
            if (((Map<String, Object>) o).get("opcode").equals(opcode)) return (Map<String, Object>) o;
        }
        throw new AssertionError("no operator " + opcode);
    }

    /** Presses the view, waits for a new popup with text and returns it. */
    static Dialog pressForDialog(View button) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        TestServer.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d.isShowing() && !texts(d).isEmpty();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The recharge button, then the confirmation's button with this label: the popup that follows. */
    static Dialog confirm(Activity a, String label) {
        return pressForDialog(button(pressForDialog(a.findViewById(R.id.recharge)), label));
    }

    static Button button(Dialog d, String label) {
        return find(d.getWindow().getDecorView(), Button.class, label);
    }

    static String texts(Dialog d) {
        return AppHost.visibleTexts(d.getWindow().getDecorView());
    }

    static String tabs(Activity a) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(tabs.getTabAt(i).getText()).append(' ');
        return out.toString().trim();
    }

    /** Taps a row of the list as a finger would (the app's lists hear touches, not clicks). */
    static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestServer.waitFor(() -> true);
    }

    /** The first view of the type (with this text, if not null) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The newest transaction the stand-in recorded for the user. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> lastTransaction(Backend backend, String mobile) {
        java.util.List<Object> all = (java.util.List<Object>) backend.user(mobile).get("transactions");
        return (Map<String, Object>) all.get(all.size() - 1);
    }
}
