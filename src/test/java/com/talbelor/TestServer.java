package com.talbelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.config.AppConfig;
import com.talbelor.requestmanager.LoginRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.Backend;

/** The backend stand-in the tests run against, started once per sandbox before the app's classes load. */
public final class TestServer {

    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("talbelor.server", backend.baseUrl());
        }
        backend.reset();
        forgetSingletons();
        return backend;
    }

    /**
     * Each test gets a new Application, while the request singletons (and the screens AppConfig's
     * static listeners point at) would be those of an earlier test; on a device they all live and
     * die with the one Application.
     */
    private static void forgetSingletons() {
        try {
            Path classes = Paths.get(AppConfig.class.getResource("AppConfig.class").toURI()).getParent()
                    .getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(classes.resolve("com/talbelor"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = classes.relativize(file).toString();
                    if (!name.endsWith("Request.class") && !name.endsWith("RequestQueue.class")
                            && !name.endsWith("config/AppConfig.class")) continue;
                    Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""));
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                                && !field.getType().isPrimitive() && field.getType() != String.class) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the user in as the login screen's password form does, leaving a live session. */
    public static void login(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.UID, mobile);
        params.put(AppConfig.PWD, password);
        params.put(AppConfig.IP, "test-device");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        String[] code = new String[1];
        LoginRequest.getInstance(ApplicationProvider.getApplicationContext())
                .serverRequest((c, m) -> code[0] = c, mobile, "0", true, AppConfig.USER_LOGIN_URL, params);
        waitFor(() -> code[0] != null);
        if (!code[0].equals("SUCCESS")) throw new AssertionError("login of " + mobile + ": " + code[0]);
    }

    /** An address on this machine where nothing listens: each connection is refused. */
    public static String deadUrl() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the server's reply");
    }
}
