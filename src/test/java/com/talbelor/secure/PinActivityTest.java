/*
 * Robolectric tests of PinActivity, the lock screen that routes on launch. Without a session it
 * goes to login. With the PIN on it asks for the PIN or a fingerprint. With the lock off it passes
 * through SplashActivity to the main screen. Pins supplies login, settings, key presses and the
 * next-screen lookup. Fingerprint tests use ShadowBiometricPrompt and ShadowBiometricManager to
 * play the sensor.
 */
package com.talbelor.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.CustomActivity;
import com.talbelor.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    @Test
    public void freshInstallStartsAtTheLoginScreen() throws Exception {
        // Only the backend is started and no one logs in, so there is no session.
        TestServer.backend();
        Activity screen = Pins.open(PinActivity.class);

        // Pins.open returns the screen PinActivity routed to, here LoginActivity.
        assertTrue(screen instanceof LoginActivity);
        assertEquals(View.GONE, screen.findViewById(R.id.pwd).getVisibility());
    }

    @Test
    public void rightPinUnlocksToTheMainScreen() throws Exception {
        PinActivity lock = Pins.lock();
        String texts = AppHost.visibleTexts(lock.getWindow().getDecorView());
        // The greeting uses the outlet name from the session.
        assertTrue(texts, texts.startsWith("Hi, Demo Store\nEnter your PIN\n"));

        // 1234 is the Vendor's PIN in the backend.
        Pins.press(lock, "1234");

        assertEquals("CustomActivity", Pins.next(lock));
        assertTrue(lock.isFinishing());
    }

    /** A wrong PIN ("0") shows the error and clears the code; a session the stand-in no longer knows ("2") goes to login. */
    @Test
    public void wrongPinClearsTheCodeAndEndedSessionGoesToLogin() throws Exception {
        PinActivity lock = Pins.lock();

        Pins.press(lock, "9999");
        // PIN validation is answered asynchronously, so the test waits for the toast before
        // reading it.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Pin validation error", ShadowToast.getTextOfLatestToast());
        // A wrong PIN clears the typed code and keeps the lock open.
        assertEquals("", lock.mCodeView.getCode());
        assertFalse(lock.isFinishing());

        TestServer.backend(); // the stand-in restarts: the session is gone
        Pins.press(lock, "1234");
        // The correct PIN against a backend that no longer knows the session routes to login.
        assertEquals("LoginActivity", Pins.next(lock));
    }

    @Test
    public void deleteRemovesADigitLongPressClearsAndResetOpensForgotPin() throws Exception {
        PinActivity lock = Pins.lock();
        View delete = lock.findViewById(R.id.button_delete);
        // The delete key is hidden while the code is empty.
        assertEquals(View.GONE, delete.getVisibility());

        Pins.press(lock, "12");
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting from "12" leaves "1".
        delete.performClick();
        assertEquals("1", lock.mCodeView.getCode());
        Pins.press(lock, "5");
        // After typing "5" the code is "15"; a long press clears it entirely and hides the delete
        // key again.
        delete.performLongClick();
        assertEquals("", lock.mCodeView.getCode());
        assertEquals(View.GONE, delete.getVisibility());

        lock.findViewById(R.id.title_resetpin).performClick();
        // The reset-PIN title opens ForgotMpinActivity.
        assertEquals("ForgotMpinActivity", Pins.next(lock));
    }

    /** Robolectric reports biometrics, so the prompt starts and waits; the test plays the sensor: an error is ignored, a touch unlocks. */
    @Test
    public void fingerprintPromptUnlocksThroughSplash() throws Exception {
        PinActivity lock = Pins.lock();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.button_finger_print).getVisibility());
        // Opening the lock with biometrics available starts a prompt at once.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());

        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Enter Pin");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // androidx delays the next prompt 600 ms
        // The cancel error starts no screen.
        assertNull(shadowOf(lock).getNextStartedActivity());

        lock = (PinActivity) Pins.open(PinActivity.class); // the lock shown again prompts again
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // A successful fingerprint starts SplashActivity rather than the main screen directly.
        Intent next = Pins.nextScreen(lock);

        assertEquals("SplashActivity", Pins.name(next));
        // Launching the splash intent ends on CustomActivity.
        assertTrue(AppHost.launch(next) instanceof CustomActivity);
    }

    /** A device without biometrics: the button shows, but neither the start nor a tap prompts. */
    @Test
    public void withoutBiometricsNoPromptShows() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(ApplicationProvider.getApplicationContext()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // The lock opens with the PIN on while the biometric manager reports it cannot
        // authenticate.
        PinActivity lock = Pins.lock();

        lock.findViewById(R.id.button_finger_print).performClick();
        TestServer.waitFor(() -> true);
        // Neither opening nor the tap produced a prompt or a next screen.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    /** Lock off: the launcher hides the fingerprint button and goes on through the splash router. */
    @Test
    public void lockOffGoesThroughSplashToTheMainScreen() throws Exception {
        // No pinOn here, so the lock is off for this user.
        TestServer.backend();
        Pins.loggedIn();
        // Built directly with Robolectric so the intent it starts on launch stays unread for the
        // assertions below.
        PinActivity lock = Robolectric.buildActivity(PinActivity.class).setup().get();

        assertEquals(View.GONE, lock.findViewById(R.id.button_finger_print).getVisibility());
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals("SplashActivity", Pins.name(next));
        assertTrue(AppHost.launch(next) instanceof CustomActivity);
    }
}
