package com.talbelor.requestmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.TestServer;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private Backend backend;
    private Context app;
    private final String[] reply = new String[2];

    @Before
    public void setUp() {
        backend = TestServer.backend();
        app = ApplicationProvider.getApplicationContext();
    }

    private void login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.UID, "9876543210");
        params.put(AppConfig.PWD, password);
        params.put(AppConfig.IP, "device-1");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        reply[0] = null;
        LoginRequest.getInstance(app).serverRequest((code, msg) -> {
            reply[0] = code;
            reply[1] = msg;
        }, "9876543210", "0", true, AppConfig.USER_LOGIN_URL, params);
        TestServer.waitFor(() -> reply[0] != null);
    }

    @Test
    public void loginReplyIsStoredInTheSession() {
        login("pass123");

        assertEquals("SUCCESS", reply[0]);
        SessionManager session = new SessionManager(app);
        assertEquals("login", session.getUSER_LOGIN());
        assertEquals("Vendor", session.getUSER_ROLE());
        assertEquals("1500.00", session.getUSER_BALANCE());
        assertEquals("Demo Store", session.getUSER_OUTLETNAME());
        assertEquals("9876543210", backend.tokenUser(session.getUSER_API_TOKEN()));
    }

    @Test
    public void wrongPasswordIsReportedAndStoresNoSession() {
        login("wrong");

        assertEquals("FAILED", reply[0]);
        assertEquals("Invalid username or password", reply[1]);
        assertEquals("", new SessionManager(app).getUSER_API_TOKEN());
    }
}
