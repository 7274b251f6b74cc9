package com.talbelor.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;
import com.talbelor.R;
import com.talbelor.TestServer;
import com.talbelor.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    @Test
    public void freshInstallStartsAtTheLoginScreen() throws Exception {
        TestServer.backend();
        Activity screen = AppHost.launch(new Intent(ApplicationProvider.getApplicationContext(), PinActivity.class));

        assertTrue(screen instanceof LoginActivity);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_username).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otplogin).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pwd).getVisibility());
    }
}
