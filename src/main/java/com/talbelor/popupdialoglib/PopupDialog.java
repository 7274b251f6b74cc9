/*
 * Collects display options through chained setters on a fresh instance. showDialog then builds a
 * vertical layout in code, wires the buttons to the listener and shows the dialog. Settings
 * changed after showDialog do not affect the dialog already shown. The Dialog is kept so getDialog
 * and dismissDialog can reach it.
 */
package com.talbelor.popupdialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;

/**
 * A small dialog in one of several {@link Styles}: a heading, a description, an optional icon and
 * buttons (PROGRESS shows a spinner instead). Built with chained setters, shown by showDialog().
 */
public class PopupDialog {

    private final Context context;
    /**
     * Defaults used when no setter is called: the STANDARD style, empty texts, the OK and Cancel
     * labels, no icon, the platform button background and a cancelable dialog.
     */
    private Styles style = Styles.STANDARD;
    private String heading = "", description = "";
    private String positiveText = "OK", negativeText = "Cancel";
    /**
     * 0 means unset: no resource icon, and the platform look for the positive button.
     */
    private int icon = 0, positiveBackground = 0;
    private Drawable iconDrawable;
    private boolean cancelable = true;
    private Dialog dialog;

    private PopupDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on each call, so options never carry over from one dialog to the
     * next.
     */
    public static PopupDialog getInstance(Context context) {
        return new PopupDialog(context);
    }

    public PopupDialog setStyle(Styles style) {
        this.style = style;
        return this;
    }

    public PopupDialog setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    public PopupDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public PopupDialog setPopupDialogIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * When both a drawable and a resource id are set, the drawable is the one shown.
     */
    public PopupDialog setPopupDialogIcon(Drawable icon) {
        this.iconDrawable = icon;
        return this;
    }

    public PopupDialog setPositiveButtonBackground(int background) {
        this.positiveBackground = background;
        return this;
    }

    public PopupDialog setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    public PopupDialog setNegativeButtonText(String text) {
        this.negativeText = text;
        return this;
    }

    public PopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Null until showDialog has run.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Does nothing before showDialog has run or when the dialog is already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** Shows the dialog; the listener hears its buttons (null: each button only closes it). */
    public PopupDialog showDialog(final OnDialogButtonClickListener listener) {
        // Null is replaced by a plain OnDialogButtonClickListener, so the click handlers can call
        // it without null checks.
        final OnDialogButtonClickListener callback = listener != null ? listener : new OnDialogButtonClickListener();
        // Each call makes a new Dialog and overwrites the field, so a dialog shown earlier by this
        // instance can no longer be closed through dismissDialog.
        dialog = new Dialog(context);
        // Converts 16dp to pixels: at a density of 2.0 the padding is 32 px on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        // PROGRESS shows only a spinner, with no text and no buttons, so it closes only through
        // dismissDialog or, when cancelable, the back key.
        if (style == Styles.PROGRESS) {
            root.addView(new ProgressBar(context));
        } else {
            // The image view is added only when an icon was set, so the layout has no empty gap
            // otherwise.
            if (icon != 0 || iconDrawable != null) {
                ImageView image = new ImageView(context);
                if (iconDrawable != null) image.setImageDrawable(iconDrawable);
                else image.setImageResource(icon);
                root.addView(image);
            }
            TextView title = new TextView(context);
            title.setText(heading);
            title.setTextSize(18);
            // Title color by style: green for SUCCESS, red for FAILED and ALERT, and black for
            // every other style.
            title.setTextColor(style == Styles.SUCCESS ? Color.parseColor("#2E7D32")
                    : style == Styles.FAILED || style == Styles.ALERT ? Color.parseColor("#C62828") : Color.BLACK);
            root.addView(title);
            TextView text = new TextView(context);
            text.setText(description);
            text.setTextColor(Color.DKGRAY);
            root.addView(text);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // The negative button is added first so it sits left of the positive one; gravity END
            // pushes both buttons to the right edge.
            if (style == Styles.STANDARD || style == Styles.IOS) {
                Button negative = new Button(context);
                negative.setText(negativeText);
                negative.setOnClickListener(v -> callback.onNegativeClicked(dialog));
                buttons.addView(negative);
            }
            Button positive = new Button(context);
            positive.setText(positiveText);
            // Left at 0, the button keeps the platform background.
            if (positiveBackground != 0) positive.setBackgroundResource(positiveBackground);
            // STANDARD and IOS ask a question (positive/negative); the other styles only inform,
            // and their one button dismisses.
            final boolean question = style == Styles.STANDARD || style == Styles.IOS;
            // The handler passes the dialog field as it is at click time, which is the dialog this
            // call built unless showDialog ran again.
            positive.setOnClickListener(v -> {
                if (question) callback.onPositiveClicked(dialog);
                else callback.onDismissClicked(dialog);
            });
            buttons.addView(positive);
            root.addView(buttons);
        }
        // Cancelable is applied just before show, so calling setCancelable after showDialog does
        // not change the dialog already on screen.
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.show();
        return this;
    }
}
