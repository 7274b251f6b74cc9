/*
 * Test helper that finds the dialogs now showing for one activity class, reads their visible texts
 * and taps a button by its label. showing() picks each dialog whose context unwraps to that
 * activity and that is still showing, and texts() and press() both build on it. This keeps other
 * screens' dialogs, and dismissed ones, out of the assertions.
 */
package com.talbelor.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;

import com.talbelor.AppHost;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The dialogs a screen shows now, as its user sees them. */
public final class Dialogs {

    static List<View> showing(Class<? extends Activity> screen) {
        List<View> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !screen.isInstance(c)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && screen.isInstance(c)) out.add(d.getWindow().getDecorView());
        }
        return out;
    }

    public static String texts(Class<? extends Activity> screen) {
        StringBuilder out = new StringBuilder();
        for (View d : showing(screen)) out.append(AppHost.visibleTexts(d));
        return out.toString();
    }

    /** Taps the button with this text. */
    public static void press(Class<? extends Activity> screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (View d : showing(screen)) d.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first Button among the matches is clicked; if none of the matches is a Button, the
        // error lists what the dialogs show.
        for (View v : found) if (v instanceof Button) { v.performClick(); return; }
        throw new AssertionError("no button " + text + " in " + texts(screen));
    }
}
