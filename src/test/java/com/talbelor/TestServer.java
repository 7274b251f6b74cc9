package com.talbelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
        return backend;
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
