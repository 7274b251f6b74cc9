/*
 * Robolectric tests for the main home shell activity, run against the backend object returned by
 * TestServer.backend(). Each test edits that backend's user or settings maps before the home is
 * built, so the screen reads the changed data when it loads. Screens are reached through home(...)
 * and other statics imported from HomeFragmentTest. TestServer.waitFor polls because the header,
 * badge and dialogs fill in asynchronously. Static state on CustomActivity, such as BACK_PRESS, is
 * set directly to steer the back-press path, and the location test walks permission, settings
 * check and service binding in the order the activity asks for them.
 */
package com.talbelor.activity;

import static com.talbelor.fragments.HomeFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.*;
import com.talbelor.config.AppConfig;
import com.talbelor.fragments.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

    /**
     * Taken before every test. Tests change its user maps and settings before opening a screen,
     * because the screen reads them when it loads.
     */
    Backend backend;

    @Before
    public void start() {
        backend = TestServer.backend();
    }

    /**
     * Scans every dialog Robolectric has recorded, not just the latest one. Only a dialog that is
     * still showing and whose visible text starts with the offer heading counts, so a dismissed
     * popup gives false.
     */
    static boolean offersPopupShown() {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && AppHost.visibleTexts(d.getWindow().getDecorView()).startsWith("Welcome offer"));
    }

    /** What the withdraw screen sends when it needs the location. */
    static void askLocation() {
        // Calls the static custom-tab balance listener directly with the LOC action, so a test can
        // raise the location request without going through the withdraw screen.
        AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session(), null, "", AppConfig.LOC);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shellShowsTheUserAndOpensItsEntries() throws Exception {
        // Both values go on the backend user before home(...) builds the screen; set afterwards,
        // the home would already have read the profile without them.
        backend.user(VENDOR).put("showqrcode", "true");
        ((Map<String, Object>) backend.user(VENDOR).get("kyc")).put("profilepicturepath", "/files/profile.png");
        CustomActivity home = (CustomActivity) home(VENDOR);
        // The header fills in after the profile call returns, so the test polls until the badge is
        // shown and the photo holds a bitmap of the expected width instead of asserting at once.
        TestServer.waitFor(() -> home.badge.isShown() && home.photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) home.photo.getDrawable()).getBitmap().getWidth() == 64); // the stand-in's 64 px picture
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeFragment);
        // visibleTexts ends each text with a newline, so the four views join into one string: the
        // outlet, the mobile number masked to its last four digits, distributor and role, then the
        // unread count 1 from the seeded notifications.
        assertEquals("Demo Store\nXXXXXX3210\nRavi Distributors Talbelor Admin\n1\n",
                AppHost.visibleTexts(home.outlet) + AppHost.visibleTexts(home.no) + AppHost.visibleTexts(home.role) + AppHost.visibleTexts(home.badge));
        assertTrue(offersPopupShown());

        // open(...) clicks a header entry and yields what it opened: a screen name, or for chat
        // the link it starts.
        assertEquals("Notifications", open(home, R.id.notification));
        assertEquals("AcceptPayment", open(home, R.id.qrcode));
        assertEquals("MainProfile", open(home, R.id.imageView));
        assertEquals("https://api.whatsapp.com/send?phone=9000000000", open(home, R.id.chat));
        // The session's operator value is cleared first, so the wait below can succeed only after
        // the floating button has reloaded it.
        session().setOP("");
        home.findViewById(R.id.fab).performClick();
        TestServer.waitFor(() -> session().getOP().contains("Airtel"));

        // With the last press time at zero, the first back press is not a second press: it shows
        // the exit hint in the coordinator layout and keeps the activity. The immediate second
        // press then finishes it.
        CustomActivity.BACK_PRESS = 0;
        home.getOnBackPressedDispatcher().onBackPressed();
        TestServer.waitFor(() -> AppHost.visibleTexts(home.coordinatorLayout).contains(home.getString(R.string.exit)));
        assertFalse(home.isFinishing());
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The bell lists the user's notifications, newest first; once they were seen the refreshed badge goes. */
    @Test
    @SuppressWarnings("unchecked")
    public void bellListsTheNotificationsAndTheBadgeGoesOnceSeen() throws Exception {
        ((List<Object>) backend.user(VENDOR).get("notifications")).add(new HashMap<>(
                Map.of("title", "Offer", "body", "Cashback on DTH", "time", "2024-02-01 10:00:00", "read", false)));
        CustomActivity home = (CustomActivity) home(VENDOR);
        // The seeded user already has one unread notification, so the added unread one makes the
        // badge read 2.
        TestServer.waitFor(() -> AppHost.visibleTexts(home.badge).equals("2\n"));
        home.findViewById(R.id.notification).performClick();
        Activity screen = AppHost.launch(shadowOf(home).getNextStartedActivity());
        TestServer.waitFor(() -> screen.findViewById(R.id.notification_list).isShown());
        // The added notification comes first although it was appended last to the backend list,
        // which pins the newest-first order.
        assertEquals("Offer\n2024-02-01 10:00:00\nCashback on DTH\n"
                + "Recharge successful\n2024-01-15 10:30:00\nAirtel \u20B9199 for 9123456789: SUCCESS\n"
                + "Welcome\n2024-01-01 09:00:00\nWelcome to Talbelor.\n",
                AppHost.visibleTexts(screen.findViewById(R.id.notification_list)));
        // The home is not resumed from the list screen here, so the refresh is called directly;
        // the count it reloads then hides the badge.
        home.loadNotification();
        TestServer.waitFor(() -> !home.badge.isShown());
    }

    @Test
    public void shellFollowsRoleAndSettings() throws Exception {
        // The PIN is required globally and offers are switched off; both users are also flagged to
        // create a PIN and to show the QR code.
        backend.settings().put("enablepin", "true");
        backend.settings().put("enableoffers", "false");
        for (String user : new String[]{VENDOR, MEMBER}) {
            backend.user(user).put("createpin", "true");
            backend.user(user).put("showqrcode", "true");
        }
        // For the vendor the PIN-creation path replaces the home: home(VENDOR) lands on the
        // forgot-MPIN screen.
        assertEquals("ForgotMpinActivity", home(VENDOR).getClass().getSimpleName());

        // The member still reaches the shell and gets the member fragment. Its QR and distributor
        // entries are hidden even though showqrcode is true.
        CustomActivity member = (CustomActivity) home(MEMBER);
        assertTrue(member.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeMemberFragment);
        assertEquals(View.GONE, member.findViewById(R.id.qrcode).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.dist).getVisibility());
        // No popup, because enableoffers is false.
        assertFalse(offersPopupShown());

        // A last press 2.5 s ago is treated as stale, so this press counts only as the first of a
        // pair and the activity stays open.
        CustomActivity.BACK_PRESS = System.currentTimeMillis() - 2500;
        member.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(member.isFinishing());
    }

    @Test
    public void locationFlowAsksPermissionThenSettingsThenStartsUpdates() throws Exception {
        CustomActivity home = (CustomActivity) home(VENDOR);
        // dialogOf runs the request and returns the text of the dialog it raised; without the
        // fine-location permission, the rationale dialog comes first.
        assertTrue(dialogOf(CustomActivityTest::askLocation).startsWith("Location permission"));
        assertTrue(press("Cancel"));
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode); // only the notification permission asked

        dialogOf(CustomActivityTest::askLocation);
        // Choosing Grant asks the system for fine location as the first requested permission.
        assertTrue(press("Grant permission"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The permission result is fed in by hand. A denial sends the user to the app's own
        // settings page, addressed by its package URI.
        home.onRequestPermissionsResult(CustomActivity.REQUEST_PERMISSIONS_REQUEST_CODE, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("package:com.talbelor", next(home));

        Application app = ApplicationProvider.getApplicationContext();
        // The permission is now granted to the application and the provider is reported off, so
        // the next result passes the permission branch and reaches the settings check.
        shadowOf(app).grantPermissions(fine);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        // The dialog count is kept so the check below can show that the failed settings check
        // raised none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.onRequestPermissionsResult(CustomActivity.REQUEST_PERMISSIONS_REQUEST_CODE, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        // No Play services here: the settings check fails with API_NOT_CONNECTED (17), which the failure
        // listener leaves alone (it acts on RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE only).
        TestServer.waitFor(home.mSettingsClient.checkLocationSettings(home.mLocationSettingsRequest)::isComplete);
        assertNull(shadowOf(home).getLastIntentSenderRequest());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        Object asked = home.mSettingsClient;
        // A cancelled answer from the settings resolution makes the activity start over with a new
        // settings client, seen here as a different object.
        home.onActivityResult(CustomActivity.REQUEST_CHECK_SETTINGS, Activity.RESULT_CANCELED, null);
        assertNotSame(asked, home.mSettingsClient);
        // With location on, a fresh request passes the settings check and binds the location
        // service. The client built by the cancel step is reused, not rebuilt.
        shadowOf(location).setLocationEnabled(true);
        asked = home.mSettingsClient;
        askLocation();
        TestServer.waitFor(() -> home.mBound);
        assertNotNull(home.mService);
        assertSame(asked, home.mSettingsClient);
    }
}
