package com.talbelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric: what Android does when the app starts and Robolectric leaves
 * out (the manifest's content providers, the app's bound services), and starting the activities
 * the app asks to start.
 */
public final class AppHost {

    private static Application started;

    /**
     * Starts the given activity, then each of the app's own activities it starts in turn, and
     * returns where it lands. An intent for another app (no component) ends the walk.
     */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        if (started != ApplicationProvider.getApplicationContext()) {
            started = ApplicationProvider.getApplicationContext();
            startApp();
        }
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            TestServer.waitFor(() -> true);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void startApp() {
        Context app = started;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
            for (ServiceInfo service : info.services) {
                if (!service.name.startsWith(app.getPackageName() + ".")) continue;
                Intent intent = new Intent().setClassName(app, service.name);
                Service instance = Robolectric.buildService(
                        Class.forName(service.name).asSubclass(Service.class), intent).create().get();
                IBinder binder = instance.onBind(intent);
                if (binder != null) {
                    shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
                            intent, intent.getComponent(), binder);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews (and their subclasses) under the view, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append('[').append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
