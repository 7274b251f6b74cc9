/*
 * Robolectric tests of the member's home screen, run against the test backend that TestServer
 * serves. Each test logs the member in through home(), which launches CustomActivity, waits until
 * the last-ten list has an adapter and the third banner is shown, then lets the main looper run
 * briefly. Tests read the visible texts of rows and grids, tap tiles, offers and bottom-bar
 * buttons, and check the next intent the application started. pullDown drives a swipe-to-refresh
 * gesture, calls the refresh listener by reflection and waits until the activity finishes or the
 * list gets a new adapter. Tests edit the backend's user maps between pulls, so a pull that
 * reloads can be seen on screen.
 */
package com.talbelor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;
import com.talbelor.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeMemberFragmentTest {

    /**
     * Login number and key into backend.user(...); the payment and withdraw tests use the same
     * member.
     */
    private static final String MEMBER = "9876543212";

    /**
     * The tests change this backend's user and settings maps directly, and the app reads them on
     * its next request.
     */
    private final Backend backend = TestServer.backend();

    /** The Member logs in and the app's home opens. */
    private Activity home() throws Exception {
        TestServer.login(MEMBER, "member123");
        Activity home = AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), CustomActivity.class));
        RecyclerView last = home.findViewById(R.id.lastten_horizontal_recycler_view);
        // Both the list adapter and a shown banner are needed before asserting, because the home
        // screen fills these parts from separate server answers.
        TestServer.waitFor(() -> last.getAdapter() != null && home.findViewById(R.id.banner3).isShown());
        // Runs main-looper work posted within 100 ms of virtual time, such as layout passes, after
        // the wait condition first holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    /**
     * Texts are joined one per line with a trailing newline, as the assertions show, e.g.
     * "Postpaid\n" for a one-tile grid.
     */
    private static String texts(Activity a, int id) {
        return AppHost.visibleTexts(a.findViewById(id));
    }

    /** A finger pulls the list down; the spinner's animation end (a drawn frame, none here) calls the listener. */
    private static void pullDown(Activity home) throws Exception {
        SwipeRefreshLayout v = home.findViewById(R.id.swirefersh);
        RecyclerView last = home.findViewById(R.id.lastten_horizontal_recycler_view);
        // Kept so the wait below can tell a real reload, which installs a new adapter, from the
        // old list still showing.
        Object before = last.getAdapter();
        long t = SystemClock.uptimeMillis();
        // Down at y=50, then 19 moves from y=90 to y=810 in steps of 40, then up at 810: a
        // 760-pixel drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 90; y <= 810; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 810, 0));
        // Proves the gesture itself started the refresh, so the listener call below follows a
        // state the user can reach.
        assertTrue(v.isRefreshing());
        // The listener sits in the library's private field, so renaming that field breaks this
        // lookup.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        // a live login reloads the last-ten row, a dead one leaves the screen
        TestServer.waitFor(() -> home.isFinishing() || !v.isRefreshing() && last.getAdapter() != before);
        // Lets the rebuilt rows lay out before callers read their texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent started() {
        // Pops the next started intent from the application's queue, so each call sees a new
        // start; null means nothing was started.
        return shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeShowsNoticeBannersOffersAndLastTenAndPullReVerifies() throws Exception {
        // Default session flags: no bill or utility tabs, one notice, two offers.
        Activity home = home();

        assertEquals("Welcome to Talbelor.\n", texts(home, R.id.marqueetext));
        ViewGroup slider = home.findViewById(R.id.banner_slider3);
        // Counts the children two levels inside the slider's first child.
        assertEquals(2, ((ViewGroup) ((ViewGroup) slider.getChildAt(0)).getChildAt(0)).getChildCount());
        assertEquals("Refer a friend\nWhatsApp Channel\n", texts(home, R.id.offers_horizontal_recycler_view));
        String last = texts(home, R.id.lastten_horizontal_recycler_view);
        // A last-ten row shows provider, number, amount and status in that order, read here from
        // the first transaction.
        assertTrue(last, last.startsWith("Jio\n9988776655\n149.0\nSUCCESS\n"));
        // Hidden while the bill and utility session flags are off; the tile test turns them on and
        // the grids appear.
        assertEquals(View.GONE, home.findViewById(R.id.services_tab_bill).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.services_tab_Utility).getVisibility());

        RecyclerView row = home.findViewById(R.id.offers_horizontal_recycler_view);
        // The first offer opens the refer screen by class, and the second opens a view intent
        // carrying the channel link.
        row.getChildAt(0).findViewById(R.id.ok).performClick();
        assertEquals("com.talbelor.activity.ReferActivity", started().getComponent().getClassName());
        row.getChildAt(1).findViewById(R.id.ok).performClick();
        assertEquals(AppConfig.WHATSAPP_CHANNEL, started().getDataString());

        // pulling down re-verifies the login: the stand-in's notice goes, then a new one comes
        List<Object> notices = (List<Object>) backend.user(MEMBER).get("notices");
        // With no notices left on the server, the pull must hide the notice view rather than keep
        // the old text.
        notices.clear();
        pullDown(home);
        assertEquals(View.GONE, home.findViewById(R.id.notice).getVisibility());

        // Both a new notice and a changed provider on the first transaction must show after the
        // next pull.
        notices.add(Map.of("message", "Diwali cashback live", "type", "info"));
        ((Map<String, Object>) ((List<Object>) backend.user(MEMBER).get("transactions")).get(0)).put("providername", "Airtel");
        pullDown(home);
        // The notice view also holds a "Notice" heading, which is removed so only the message is
        // compared.
        assertEquals("Diwali cashback live\n", texts(home, R.id.notice).replace("Notice\n", ""));
        assertTrue(texts(home, R.id.lastten_horizontal_recycler_view).contains("Airtel"));
    }

    @Test
    public void tilesFollowTheSessionFlagsAndOpenTheirScreens() throws Exception {
        // Flags are stored as the string "true", as the session data carries them.
        for (String flag : new String[]{"enablegoogleplayrecharge", "enablepostpaid", "enabletrafficchallan"})
            backend.user(MEMBER).put(flag, "true");
        Activity home = home();
        assertEquals("Mobile\nDTH\nGoogle Play\n", texts(home, R.id.gridviewtab_rech));
        assertEquals("Postpaid\n", texts(home, R.id.gridviewtab_bill));
        assertEquals("Challan\n", texts(home, R.id.gridviewtab_Utility));

        // Each row: grid id, tile position, activity simple name, expected SELECTTYPE extra; the
        // prepaid tile sends none, so null is expected.
        Object[][] taps = {
                {R.id.gridviewtab_rech, 0, "PrepaidActivity", null},
                {R.id.gridviewtab_rech, 1, "OperatorsSelectActivity", AppConfig.DTH},
                {R.id.gridviewtab_rech, 2, "DyanmicActivity", AppConfig.WALLET_RECHARGE},
                {R.id.gridviewtab_bill, 0, "OperatorsSelectActivity", AppConfig.Postpaid},
                {R.id.gridviewtab_Utility, 0, "OperatorsSelectActivity", AppConfig.TRAFFIC_CHALLAN}};
        for (Object[] tap : taps) {
            GridView grid = home.findViewById((int) tap[0]);
            int i = (int) tap[1];
            // Position doubles as the item id for these grids.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent intent = started();
            assertEquals("com.talbelor.activity." + tap[2], intent.getComponent().getClassName());
            assertEquals(tap[3], intent.getStringExtra(AppConfig.SELECTTYPE));
        }
    }

    @Test
    public void bottomBarOpensWithdrawHomeHistoryAndDownload() throws Exception {
        // The download button uses this setting; without it the last test expects an alert
        // instead.
        backend.settings().put("apkurl", backend.baseUrl() + "files/talbelor.apk");
        FragmentActivity home = (FragmentActivity) home();

        home.findViewById(R.id.menu).performClick();
        assertEquals("com.talbelor.payment.WithdrawActivity", started().getComponent().getClassName());
        home.findViewById(R.id.history).performClick();
        assertEquals("com.talbelor.payment.HistoryReportsActivity", started().getComponent().getClassName());
        home.findViewById(R.id.download).performClick();
        assertEquals(backend.baseUrl() + "files/talbelor.apk", started().getDataString());

        // Home is replaced by a new fragment instance, so the wait compares identity with this one
        // instead of checking the type.
        Object before = home.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        home.findViewById(R.id.home).performClick();
        TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.rootLayout) != before);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeMemberFragment);
    }

    @Test
    public void withoutApkUrlDownloadAlertsAndWithoutLiveSessionPullGoesToLogin() throws Exception {
        Activity home = home();
        home.findViewById(R.id.download).performClick();
        // Without apkurl, download starts no activity and shows only the alert.
        assertNull(started());
        assertEquals("Oops!\nPlease try again later.\nOK\n",
                AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        // Every token the app holds becomes unknown to the server, so the pull's re-verification
        // fails.
        backend.reset();  // the stand-in forgets every session
        pullDown(home);
        // pullDown's wait ended through isFinishing, and the login screen is the next start.
        assertTrue(home.isFinishing());
        assertEquals("com.talbelor.activity.LoginActivity", started().getComponent().getClassName());
    }
}
