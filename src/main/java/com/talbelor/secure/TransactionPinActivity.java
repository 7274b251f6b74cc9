/*
 * onCreate copies the recharge fields from the intent into params and shows the summary. submit
 * checks the PIN length, adds the token, PIN and format to the same map, and sends it through
 * RechargeRequest with this screen as listener. onRecharge closes the progress dialog, empties the
 * PIN box in every case, and then either reports the processed recharge or shows the message in an
 * alert. The map and the last PIN stay in fields because the reply handler passes both on to
 * AppConfig.MPIN.
 */
package com.talbelor.secure;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chaos.view.PinView;
import com.squareup.picasso.Picasso;
import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RechargeListener;
import com.talbelor.model.RechargeBean;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.RechargeRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The transaction PIN step in front of a recharge. It shows the summary (TEXT) and the operator's
 * icon, takes the 4-digit PIN and sends the recharge its caller handed it (TYPE, MN, OP, AMT,
 * CUSTMN, FIELD1..FIELD10, CIRCLEID) with the PIN. The server checks the PIN: a wrong one is shown
 * and can be typed again. A processed recharge shows its result, tells the recharge screen through
 * AppConfig.MPIN.PinAuth (it refreshes its form and balance), and closes this screen.
 */
public class TransactionPinActivity extends AppCompatActivity implements RechargeListener {

    public static final String TAG = "TransactionPinActivity";
    /**
     * Sets both the PinView's box count and the exact length that submit requires.
     */
    public static final int PIN_LENGTH = 4;
    public Context CONTEXT;
    public SessionManager session;
    public PopupDialog dialog;
    public PinView pinView;
    /**
     * Reused across submits, so a retry overwrites the earlier PIN and token instead of adding
     * keys.
     */
    public Map<String, String> params = new HashMap<>();
    public String pin = "";

    /**
     * When extras exist, each key is copied from them, an absent one as an empty string, so all
     * fifteen keys are sent even when the caller left some out.
     */
    private static final String[] KEYS = {AppConfig.MN, AppConfig.OP, AppConfig.AMT, AppConfig.CUSTMN,
            AppConfig.FIELD1, AppConfig.FIELD2, AppConfig.FIELD3, AppConfig.FIELD4, AppConfig.FIELD5,
            AppConfig.FIELD6, AppConfig.FIELD7, AppConfig.FIELD8, AppConfig.FIELD9, AppConfig.FIELD10,
            AppConfig.CIRCLEID};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pin);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.d_transaction_pin));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        // Without extras the map holds only what submit adds, and the summary and icon stay as the
        // layout sets them.
        if (extras != null) {
            for (String key : KEYS) {
                params.put(key, extras.getString(key, ""));
            }
            ((TextView) findViewById(R.id.summary)).setText(extras.getString(AppConfig.TEXT, ""));
            String icon = extras.getString(AppConfig.OPICON, "");
            // Picasso rejects an empty path, so the load runs only for a non-empty icon URL.
            if (!icon.isEmpty()) {
                Picasso.get().load(icon).into((ImageView) findViewById(R.id.op_icon));
            }
        }

        pinView = findViewById(R.id.pinview);
        pinView.setItemCount(PIN_LENGTH);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(v -> submit());
    }

    public void submit() {
        // A null text counts as empty and fails the length check.
        pin = pinView.getText() == null ? "" : pinView.getText().toString().trim();
        // Exactly four characters pass; 123 shows the error and sends nothing.
        if (pin.length() != PIN_LENGTH) {
            pinView.setError(getString(R.string.d_err_msg_pin));
            return;
        }
        if (SessionManager.networkCheck.checkNow(CONTEXT)) {
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.PIN, pin);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            RechargeRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.RECHARGE_URL, params);
        } else {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
        }
    }

    @Override
    public void onRecharge(String code, String msg, RechargeBean bean) {
        if (dialog != null) {
            dialog.dismissDialog();
        }
        // Emptied on success and failure alike, so a rejected PIN can be typed again at once.
        pinView.setText("");
        if (code.equals("RECHARGE") && bean != null) {
            // Skipped when AppConfig.MPIN is null; otherwise it gets the PIN and the full map that
            // was sent.
            if (AppConfig.MPIN != null) {
                AppConfig.MPIN.PinAuth(session, AppConfig.RECHARGE_URL, pin, params);
            }
            // SUCCESS and PENDING both get the success style, FAILED gets the failed style, and
            // any other status gets the alert style. A PENDING result, for example, uses the
            // success style with the heading PENDING.
            Styles style = bean.getStatus().equals("SUCCESS") || bean.getStatus().equals("PENDING") ? Styles.SUCCESS
                    : bean.getStatus().equals("FAILED") ? Styles.FAILED : Styles.ALERT;
            PopupDialog.getInstance(CONTEXT)
                    .setStyle(style)
                    .setHeading(bean.getStatus())
                    .setDescription(bean.getRemark())
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                            finish();
                        }
                    });
        } else {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), msg);
        }
    }
}
