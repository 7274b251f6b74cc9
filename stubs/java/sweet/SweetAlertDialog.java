/*
 * Stand-in for the "sweet" alert dialog library (SweetAlertDialog: a typed pop-up with a title,
 * a message and a confirm button). The library is not served by Maven Central, so this small
 * version was written from the app's own calls: the typed constructor, the chained text setters,
 * the confirm listener and dismissWithAnimation().
 *
 * The dialog builds its views in code. The title, the message and the confirm button carry the
 * platform ids android.R.id.title, android.R.id.message and android.R.id.button1, so a test can
 * read them with dialog.findViewById(...).
 */
package sweet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    /** Called when the confirm button is pressed, in place of the default dismiss. */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final int alertType;
    private final TextView iconView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        iconView = new TextView(context);
        iconView.setTextSize(36);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTypeface(Typeface.DEFAULT_BOLD);
        applyTypeIcon();
        root.addView(iconView, wrap());

        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.parseColor("#575757"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, wrap());

        contentView = new TextView(context);
        contentView.setId(android.R.id.message);
        contentView.setTextSize(15);
        contentView.setTextColor(Color.parseColor("#797979"));
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        contentView.setVisibility(View.GONE);
        root.addView(contentView, wrap());

        confirmButton = new Button(context);
        confirmButton.setId(android.R.id.button1);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(confirmButton, wrap());

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void applyTypeIcon() {
        switch (alertType) {
            case ERROR_TYPE:
                iconView.setText("\u2715");
                iconView.setTextColor(Color.parseColor("#F27474"));
                break;
            case SUCCESS_TYPE:
                iconView.setText("\u2713");
                iconView.setTextColor(Color.parseColor("#A5DC86"));
                break;
            case WARNING_TYPE:
                iconView.setText("!");
                iconView.setTextColor(Color.parseColor("#F8BB86"));
                break;
            default:
                iconView.setText("");
                iconView.setVisibility(View.GONE);
                break;
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        setOrHide(titleView, text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setOrHide(contentView, text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /** Closes the dialog (this stand-in does not animate). */
    public void dismissWithAnimation() {
        dismiss();
    }

    private static void setOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
