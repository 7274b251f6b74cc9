/*
 * Builds and shows a dialog entirely in code, with no layout file. Builder keeps each setting in a
 * field, and build() lays out an optional icon, the title, the message and a row of two buttons
 * inside a vertical LinearLayout, then shows it at once. Each button dismisses the dialog before
 * calling its listener, so any listener action runs after the dialog is gone. The object that
 * build() returns holds none of the settings.
 */
package com.talbelor.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An alert with a title, a message, an icon and two coloured buttons; build() shows it. */
public class FancyAlertDialogs {

    public static class Builder {
        private final Context context;
        /**
         * Defaults that apply when a setter is never called: empty title and message, and button
         * texts "OK" and "Cancel".
         */
        private String title = "", message = "", positiveText = "OK", negativeText = "Cancel";
        /**
         * Colours are ARGB ints, and the background defaults to opaque white. A button colour of 0
         * keeps the platform button look, because button() skips setBackgroundColor for 0; this
         * also means fully transparent black cannot be set on a button.
         */
        private int background = 0xFFFFFFFF, positiveBackground = 0, negativeBackground = 0;
        private Drawable icon;
        /**
         * The icon is added only when a drawable was given and this is Icon.Visible; any other
         * value hides it.
         */
        private Icon visibility = Icon.Visible;
        /**
         * Passed to Dialog.setCancelable. When false, the back key does not close the dialog, and
         * only the buttons do.
         */
        private boolean cancellable = true;
        /**
         * Either listener may stay null; its button is still shown and then only closes the
         * dialog.
         */
        private FancyAlertDialogListener positive, negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.background = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            this.positiveBackground = color;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            this.negativeBackground = color;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setIcon(Drawable icon, Icon visibility) {
            this.icon = icon;
            this.visibility = visibility;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            this.positive = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            this.negative = listener;
            return this;
        }

        /** Shows the dialog; each button closes it and then tells its listener. */
        public FancyAlertDialogs build() {
            final Dialog dialog = new Dialog(context);
            // Converts 16dp of padding to pixels: at density 2.0 this gives 32, and at 1.5 it
            // gives 24. The cast drops any fraction.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(background);
            if (icon != null && visibility == Icon.Visible) {
                ImageView image = new ImageView(context);
                image.setImageDrawable(icon);
                root.addView(image);
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            // 18 is in scaled pixels, the unit setTextSize uses when no unit argument is given.
            titleView.setTextSize(18);
            root.addView(titleView);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            // The negative button is added first, so in the default horizontal row it sits before
            // the positive one, on the left in left-to-right layouts.
            buttons.addView(button(dialog, negativeText, negativeBackground, negative));
            buttons.addView(button(dialog, positiveText, positiveBackground, positive));
            root.addView(buttons);
            // The content must be in place before show(), so that the dialog opens with its full
            // layout.
            dialog.setContentView(root);
            dialog.setCancelable(cancellable);
            dialog.show();
            return new FancyAlertDialogs();
        }

        private Button button(final Dialog dialog, String text, int color, final FancyAlertDialogListener listener) {
            Button button = new Button(context);
            button.setText(text);
            if (color != 0) button.setBackgroundColor(color);
            // dismiss() comes first, so a listener that shows another dialog does not stack it on
            // top of this one.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.OnClick();
            });
            return button;
        }
    }
}
