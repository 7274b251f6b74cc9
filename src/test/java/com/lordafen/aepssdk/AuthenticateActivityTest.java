/*
 * Robolectric tests of the AEPS authentication screen against the test backend. setUp resets the
 * backend, turns AEPS on for the vendor and logs in, then points AppConfig.DOMAIN at the backend's
 * HTTPS listener and swaps the default SSL socket factory; tearDown puts both back and resets
 * RdServiceActivity.fingerPlaced. A scanner pick starts a device-info request to the RD service.
 * Once that is answered, a capture request follows, whose result is posted to the server. The
 * outcome shows in the dialog tagged displayMessageDialog. answer runs RdServiceActivity on each
 * request and hands its result back, and the tests choose which requests to answer that way.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lordafen.aepssdk.ui.action.ResponseDisplayDialog;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.talbelor.AppHost;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;
import com.talbelor.aeps.AepsLauncher;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import backend.Backend;
import rdservice.RdServiceActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthenticateActivityTest {

    /**
     * The vendor's mobile number, used both to log in and to find the vendor's record on the
     * backend.
     */
    private static final String VENDOR = "9876543210";
    private Backend backend;
    private Application app;
    private String domain;
    private SSLSocketFactory sslFactory;

    @Before
    public void setUp() {
        // backend() also clears the request singletons, so the login below runs on new objects.
        backend = TestServer.backend();
        backend.user(VENDOR).put("enableaeps", "true");
        TestServer.login(VENDOR, "pass123");
        app = ApplicationProvider.getApplicationContext();
        // The module posts to https://{server}: here the stand-in's HTTPS listener, whose
        // certificate the device trusts as it would the real server's.
        domain = AppConfig.DOMAIN;
        AppConfig.DOMAIN = "https://127.0.0.1:" + backend.startHttps() + "/";
        // The previous default factory is kept for tearDown; the new one comes from the backend's
        // client context, so HttpsURLConnection accepts the backend's certificate.
        sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(backend.clientContext().getSocketFactory());
    }

    @After
    public void tearDown() {
        AppConfig.DOMAIN = domain;
        HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
        // fingerPlaced is static and one test sets it to false, so it is reset here for the tests
        // that follow.
        RdServiceActivity.fingerPlaced = true;
    }

    /** Home's AEPS tile → Aadhaar Pay → Mantra → device info → capture → post → the server's status; OK returns home. */
    @Test
    public void aadhaarPayCaptureIsAuthenticatedByTheServer() throws Exception {
        Activity home = AppHost.launch(new Intent(app, CustomActivity.class));
        GridView tiles = home.findViewById(com.talbelor.R.id.gridviewtab_aeps);
        // Taps the first tile of the home screen's AEPS grid; home starts the module for a result,
        // which the next line picks up.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        AuthenticateActivity auth = Robolectric.buildActivity(AuthenticateActivity.class, open.intent).setup().get();
        // The screen shows the Aadhaar number masked except for its last four digits.
        assertTrue(shown(auth, "xxxx xxxx 1234"));

        auth.findViewById(R.id.radio_aadhar_pay).performClick();
        // The RD package must be installed before the pick, or the screen opens the store page
        // instead.
        install("com.mantra.rdservice");
        pick(auth, "Mantra");
        // The first answer replies to the device-info request and the second to the capture
        // request.
        answer(auth);
        answer(auth);
        TestServer.waitFor(() -> dialog(auth) != null);
        assertEquals("Aadhaar Pay authentication successful", dialog(auth).getMessageTextView().getText().toString());
        // The backend records the authentication under the vendor's aeps2fa map.
        assertEquals("eko", ((Map<?, ?>) backend.user(VENDOR).get("aeps2fa")).get("WAPY"));

        // lastactivity is cleared so that the wait below can only succeed on a request that home
        // makes after it gets the result.
        backend.user(VENDOR).put("lastactivity", "");
        dialog(auth).getOkButton().performClick();
        assertTrue(auth.isFinishing());
        // Robolectric does not return results on its own, so the finished screen's code and intent
        // are handed to home by hand.
        shadowOf(home).receiveResult(open.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        TestServer.waitFor(() -> !"".equals(backend.user(VENDOR).get("lastactivity")));
    }

    /** A scanner whose RD service is not installed opens its store page; no capture starts. Without a store app the error shows. */
    @Test
    public void missingRdServiceOpensTheStorePage() {
        AuthenticateActivity auth = authenticate();
        pick(auth, "Morpho");
        // Without com.scl.rdservice installed, picking Morpho opens its market page, and no other
        // activity is started.
        assertEquals("market://details?id=com.scl.rdservice", shadowOf(auth).getNextStartedActivity().getDataString());
        assertNull(shadowOf(auth).getNextStartedActivity());

        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // second pick shows an error that names the intent's action.
        shadowOf(app).checkActivities(true);
        pick(auth, "Morpho");
        assertTrue(shown(auth, "android.intent.action.VIEW"));
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    /** Morpho's capture leaves the user time to place a finger, and the server authenticates it. */
    @Test
    public void morphoCaptureIsAuthenticated() {
        AuthenticateActivity auth = authenticate();
        install("com.scl.rdservice");
        pick(auth, "Morpho");
        answer(auth);
        answer(auth);
        TestServer.waitFor(() -> dialog(auth) != null);
        assertEquals("AEPS authentication successful", dialog(auth).getMessageTextView().getText().toString());
    }

    /** No finger placed: the RD service's timeout is shown; an answer without PID data: "Retry! Capture Failed". Nothing is posted. */
    @Test
    public void emptyOrFailedCaptureShowsTheError() {
        AuthenticateActivity auth = authenticate();
        install("com.mantra.rdservice");
        // With fingerPlaced false, the RD activity answers the capture with a timeout.
        RdServiceActivity.fingerPlaced = false;
        pick(auth, "Mantra");
        answer(auth);
        answer(auth);
        assertTrue(shown(auth, "Capture timed out"));

        // Four seconds of looper time let the delayed work left by the error run before the next
        // pick, as the loop in deviceInfoProblemsStopTheCapture also does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        pick(auth, "Mantra");
        answer(auth);
        IntentForResult capture = shadowOf(auth).getNextStartedActivityForResult();
        // The capture is answered RESULT_OK with an empty intent, that is, with no PID data.
        shadowOf(auth).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(shown(auth, "Retry! Capture Failed"));
        // waitFor with a condition that is always true idles the looper once, so a reply that was
        // already pending would land before the two null checks.
        TestServer.waitFor(() -> true);
        assertNull(dialog(auth));
        assertNull(backend.user(VENDOR).get("aeps2fa"));
    }

    /** What the RD service's INFO answer reports (not connected, not registered, no or bad RD info, no device info) stops the capture. */
    @Test
    public void deviceInfoProblemsStopTheCapture() {
        AuthenticateActivity auth = authenticate();
        install("com.mantra.rdservice");
        // Each case pairs the RD service's INFO answer with the message the screen must show for
        // it.
        Object[][] cases = {
                {new Intent().putExtra("DNC", ""), "Device not connected"},
                {new Intent().putExtra("DNR", ""), "Device not registered"},
                {new Intent(), "RD Info empty"},
                {new Intent().putExtra("RD_SERVICE_INFO", "<DeviceInfo/>"), "Device not connected! Please confirm"},
                {new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\"/>"), "Device info not found"},
        };
        for (Object[] c : cases) {
            pick(auth, "Mantra");
            IntentForResult info = shadowOf(auth).getNextStartedActivityForResult();
            // Only the device-info request is answered; the check after it shows that no capture
            // request followed the error.
            shadowOf(auth).receiveResult(info.intent, Activity.RESULT_OK, (Intent) c[0]);
            assertTrue((String) c[1], shown(auth, (String) c[1]));
            assertNull(shadowOf(auth).getNextStartedActivityForResult());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
    }

    /**
     * Opens the screen directly with the launcher's intent for the current session, skipping the
     * home screen.
     */
    private AuthenticateActivity authenticate() {
        Intent intent = AepsLauncher.intent(app, new SessionManager(app));
        return Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
    }

    private void install(String rdPackage) {
        // Registers the package with the shadow package manager, so the screen finds that RD
        // service installed.
        PackageInfo info = new PackageInfo();
        info.packageName = rdPackage;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the scanner's row in the screen's list. */
    private static void pick(Activity auth, String scanner) {
        RecyclerView list = auth.findViewById(R.id.rvDeviceList);
        // Only rows that are laid out are searched, and the first row whose name matches exactly
        // is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.deviceName)).getText().toString().equals(scanner)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(scanner + " is not listed");
    }

    /** The RD service stand-in answers the screen's latest request; its result goes back as the device's would. */
    private static void answer(Activity auth) {
        IntentForResult request = shadowOf(auth).getNextStartedActivityForResult();
        // The RD activity gets a copy of the request intent; its result code and intent go back to
        // the screen against the original request.
        Activity rd = Robolectric.buildActivity(RdServiceActivity.class, new Intent(request.intent)).setup().get();
        shadowOf(auth).receiveResult(request.intent, shadowOf(rd).getResultCode(), shadowOf(rd).getResultIntent());
    }

    private static ResponseDisplayDialog dialog(AuthenticateActivity auth) {
        // Returns null until the screen has shown its result dialog.
        return (ResponseDisplayDialog) auth.getSupportFragmentManager().findFragmentByTag("displayMessageDialog");
    }

    private static boolean shown(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so pending UI work has run, then looks for a whole line that equals the
        // text, not one that only contains it.
        return Arrays.asList(AppHost.visibleTexts(activity.getWindow().getDecorView()).split("\n")).contains(text);
    }
}
