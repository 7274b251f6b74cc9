package com.talbelor.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.talbelor.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start command (see README): starts the backend stand-in, opens the launcher under
 * Robolectric as the app's host, prints the visible texts of the screen it lands on and writes a
 * PNG of it. Not part of the test run (surefire excludes this package).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("port", 8080));
        System.setProperty("talbelor.server", backend.baseUrl());
        System.out.println("Backend stand-in at " + backend.baseUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(ApplicationProvider.getApplicationContext(),
                        "com.talbelor.secure.PinActivity"));
        Activity screen = AppHost.launch(launcher);
        View root = screen.getWindow().getDecorView();

        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(AppHost.visibleTexts(root));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        backend.stop();
    }
}
