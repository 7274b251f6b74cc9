/*
 * Tests of LoginRequest against the test backend. A helper fills the login parameters (mobile,
 * password, device id, JSON format). It calls serverRequest with a callback that writes the code
 * and message into a shared array, then waits until the callback has run. The tests cover three
 * cases: a good login filling the session without logging the token or password, a wrong password
 * giving FAILED with no token stored, and an unreachable URL giving ERROR.
 */
package com.talbelor.requestmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private Backend backend;
    private Context app;
    /**
     * reply[0] holds the callback's code and reply[1] its message; the wait watches reply[0].
     */
    private final String[] reply = new String[2];

    @Before
    public void setUp() {
        backend = TestServer.backend();
        app = ApplicationProvider.getApplicationContext();
    }

    private void login(String password) {
        login(password, AppConfig.USER_LOGIN_URL);
    }

    private void login(String password, String url) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.UID, "9876543210");
        params.put(AppConfig.PWD, password);
        params.put(AppConfig.IP, "device-1");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // Clearing the code first makes the wait end only when this call's callback runs.
        reply[0] = null;
        LoginRequest.getInstance(app).serverRequest((code, msg) -> {
            reply[0] = code;
            reply[1] = msg;
        }, "9876543210", "0", true, url, params);
        // Blocks until the callback has fired, so the tests can read reply right after login
        // returns.
        TestServer.waitFor(() -> reply[0] != null);
    }

    @Test
    public void loginReplyIsStoredInTheSession() {
        // Logging is turned on so any log lines are produced and can be checked. It is turned off
        // in finally so later tests run without it.
        AppConfig.LOG = true;
        try {
            login("pass123");
        } finally {
            AppConfig.LOG = false;
        }

        assertEquals("SUCCESS", reply[0]);
        SessionManager session = new SessionManager(app);
        // ShadowLog holds the captured Android log lines; none may contain the session token or
        // the password.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains(session.getUSER_API_TOKEN()) || line.msg.contains("pass123"));
        }
        assertEquals("login", session.getUSER_LOGIN());
        assertEquals("Vendor", session.getUSER_ROLE());
        assertEquals("1500.00", session.getUSER_BALANCE());
        assertEquals("Demo Store", session.getUSER_OUTLETNAME());
        // tokenUser maps the stored token back to the mobile, showing the session holds the token
        // the backend issued.
        assertEquals("9876543210", backend.tokenUser(session.getUSER_API_TOKEN()));
    }

    @Test
    public void wrongPasswordIsReportedAndStoresNoSession() {
        login("wrong");

        assertEquals("FAILED", reply[0]);
        assertEquals("Invalid username or password", reply[1]);
        // No session is stored, so the token reads as an empty string.
        assertEquals("", new SessionManager(app).getUSER_API_TOKEN());
    }

    /** A refused connection (or a timeout) carries no response; the caller still hears of it. */
    @Test
    public void noAnswerIsReportedAsAnError() throws Exception {
        // The login is sent to a URL where nothing answers; the callback must still report ERROR
        // with AppConfig.ERROR.
        login("pass123", TestServer.deadUrl() + "api/login");

        assertEquals("ERROR", reply[0]);
        assertEquals(AppConfig.ERROR, reply[1]);
    }
}
