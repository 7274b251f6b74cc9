/*
 * Collects a username, a charge and a count, checks them, and posts them to
 * AppConfig.ADDIDBALANCE_URL under the session's API token. onCreate fills titles, hints, the
 * default charge, balances and the limit label from SessionManager. It also starts a user-list
 * request for username suggestions and attaches MyTextWatcher to the three inputs so each is
 * checked as it is edited. The button runs validateUserName, validateAmount and validateNoIds in
 * that order and calls ID_Purchase only when all three pass. Every request reports back through
 * onStatus with this activity as its RequestListener, which closes the progress dialog and
 * branches on the status string.
 */
package com.talbelor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.CommonsObjects;
import com.talbelor.listener.BalUpdateListener;
import com.talbelor.listener.RequestListener;
import com.talbelor.requestmanager.ID_PurchaseRequest;
import com.talbelor.requestmanager.LoginRequest;
import com.talbelor.requestmanager.UserListRequest;
import com.talbelor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as both the click handler for the submit button and the callback for the user-list,
 * purchase and login requests, so every server reply arrives in onStatus.
 */
public class IDPurchaseActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "IDPurchaseActivity";

    public AutoCompleteTextView inputUserName, inputAmount;
    public EditText input_no_ids;
    public TextView errorinputAmount, errorinputUserName, errorinputnoids;
    public Button btn_credit_debit;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    /**
     * Overwritten in onCreate from the session role; the initial value only holds until then.
     */
    public String role = "Vendor";
    public int selectRadio = 0;
    public String UserName, type = "main";
    public Toolbar toolbar;
    public BalUpdateListener balUpdateListener;
    public RequestListener requestListener;
    public TextView bal_current, dmr_current, main_text, idslimit;
    public LinearLayout dmr_view;
    /**
     * Fixed suggestions shown in the amount dropdown; they are offered as hints only and still
     * pass through validateAmount like typed text.
     */
    public String[] rs = new String[]{"10", "50", "100", "200", "500", "1000", "1500", "2000", "2500", "3000"
            , "3500", "4000", "4500", "5000", "5500", "10000", "15000", "20000", "25000"};
    public ArrayList<String> modelist, userlist;

    static {
        // Lets AppCompat inflate vector drawables from resources, which the toolbar icon and
        // layout may rely on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocus later switches it to
        // visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_idpurchase);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        // This must be assigned before getUserList and the other requests, which pass
        // requestListener as their callback.
        requestListener = this;
        // Captures the shared balance listener once at creation; it may be null, which onStatus
        // checks before calling it.
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        // The wait dialog cannot be dismissed by the user, so it stays up until hideDialog runs
        // from onStatus.
        pDialog.setCancelable(false);

        // Maps the logged-in role to another role constant: Vendor gives ROLE_MEMBER, Dealer
        // ROLE_VENDOR, MDealer ROLE_DEALER and SDealer ROLE_MDEALER. Any other value, including an
        // unknown one, falls through to ROLE_USER.
        if (session.getUSER_ROLE().equals("Vendor")) {
            role = AppConfig.ROLE_MEMBER;
        } else if (session.getUSER_ROLE().equals("Dealer")) {
            role = AppConfig.ROLE_VENDOR;
        } else if (session.getUSER_ROLE().equals("MDealer")) {
            role = AppConfig.ROLE_DEALER;
        } else if (session.getUSER_ROLE().equals("SDealer")) {
            role = AppConfig.ROLE_MDEALER;
        } else {
            role = AppConfig.ROLE_USER;
        }

        toolbar = findViewById(R.id.toolbar);
        // The configurable purchase name from the login response titles the toolbar and is reused
        // in the amount hint, the count hint, the limit label and the count error texts.
        toolbar.setTitle(session.LOGIN_RESPONSE().getIdpurchasename());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorabout);
        inputUserName = findViewById(R.id.input_username);
        errorinputUserName = findViewById(R.id.errorinputUserName);
        // Fires the user-list request early; its reply arrives later in onStatus as "USER" and
        // fills the username suggestions via setAuto.
        getUserList();

        inputAmount = findViewById(R.id.input_amount);
        inputAmount.setHint(session.LOGIN_RESPONSE().getIdpurchasename() + " " + getString(R.string.hint_id_charge));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, rs);
        inputAmount.setAdapter(adapter);
        // Prefills the charge with the default from settings in Double.toString form, for example
        // 50 becomes "50.0". The watcher is attached only at the end of onCreate, so this prefill
        // does not run validation.
        inputAmount.setText(Double.toString(session.SETTINGS_RESPONSE().getNewidpurchasecharge()));
        errorinputAmount = findViewById(R.id.errorinputAmount);

        input_no_ids = findViewById(R.id.input_no_ids);
        input_no_ids.setHint(getString(R.string.hint_no_ids)+" "+session.LOGIN_RESPONSE().getIdpurchasename());
        errorinputnoids = findViewById(R.id.errorinputnoids);

        btn_credit_debit = findViewById(R.id.btn_credit_debit);
        main_text = findViewById(R.id.main_text);
        bal_current = findViewById(R.id.bal_current);
        bal_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        dmr_current = findViewById(R.id.dmr_current);

        // The separate DMR balance row is shown only when the preference string is exactly "true".
        // Otherwise the row is hidden and the main label is relabelled as the account balance.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmr_current.setVisibility(View.VISIBLE);
            dmr_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
        } else {
            main_text.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmr_current.setVisibility(View.GONE);
        }

        // Prefills the username from the launching intent when an extra under AppConfig.USERNAME
        // is present and non-empty, and moves the cursor to its end. Failures here are logged and
        // do not stop the screen from opening.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                UserName = (String) b.get(AppConfig.USERNAME);
                if (UserName != null && UserName.length() > 0) {
                    inputUserName.setText(UserName);
                    inputUserName.setSelection(inputUserName.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        idslimit = findViewById(R.id.idslimit);
        // Shows the purchase name with the limit only when purchase is enabled in the login
        // response; otherwise the label is blanked. onStatus repeats this after a SUCCESS status.
        if (session.LOGIN_RESPONSE().isEnableidpurchase()) {
            idslimit.setText(session.LOGIN_RESPONSE().getIdpurchasename() + " Limit : " + session.LOGIN_RESPONSE().getNewreglimit());
        } else {
            idslimit.setText("");
        }

        findViewById(R.id.btn_credit_debit).setOnClickListener(this);

        // Watchers are added last so the programmatic text set above does not trigger validation
        // messages on open.
        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
        input_no_ids.addTextChangedListener(new MyTextWatcher(input_no_ids));
    }

    @SuppressLint("NonConstantResourceId")
    private boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                errorinputUserName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() > 0) {
                if (Double.parseDouble(inputAmount.getText().toString().trim()) < 1) {
                    errorinputAmount.setText(getString(R.string.err_msg_amount));
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else if (Double.parseDouble(inputAmount.getText().toString().trim()) > session.SETTINGS_RESPONSE().getNewidpurchasechargemax()) {
                    errorinputAmount.setText("Max Amount ₹ " + session.SETTINGS_RESPONSE().getNewidpurchasechargemax());
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else {
                    errorinputAmount.setVisibility(View.GONE);
                }
            } else {
                errorinputAmount.setText("Max Amount ₹ " + session.SETTINGS_RESPONSE().getNewidpurchasechargemax());
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            errorinputAmount.setText(getString(R.string.err_msg_amount));
            errorinputAmount.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    public final boolean validateNoIds() {
        try {
            if (input_no_ids.getText().toString().trim().length() > 0) {
                if (Double.parseDouble(input_no_ids.getText().toString().trim()) < 1) {
                    errorinputnoids.setText(getString(R.string.hint_no_ids)+session.LOGIN_RESPONSE().getIdpurchasename());
                    errorinputnoids.setVisibility(View.VISIBLE);
                    requestFocus(input_no_ids);
                    return false;
                } else if (Double.parseDouble(input_no_ids.getText().toString().trim()) > session.SETTINGS_RESPONSE().getNewidpurchasemaxids()) {
                    errorinputnoids.setText("Max No of "+session.LOGIN_RESPONSE().getIdpurchasename()+" " + session.SETTINGS_RESPONSE().getNewidpurchasemaxids());
                    errorinputnoids.setVisibility(View.VISIBLE);
                    requestFocus(input_no_ids);
                    return false;
                } else {
                    errorinputnoids.setVisibility(View.GONE);
                }
            } else {
                errorinputnoids.setText("Max No of "+session.LOGIN_RESPONSE().getIdpurchasename()+" " + session.SETTINGS_RESPONSE().getNewidpurchasemaxids());
                errorinputnoids.setVisibility(View.VISIBLE);
                requestFocus(input_no_ids);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            errorinputnoids.setText(getString(R.string.hint_no_ids));
            errorinputnoids.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard mode changes only when the view actually took focus, so a field that cannot
        // focus leaves the hidden-keyboard mode from onCreate in place.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_credit_debit:
                    try {
                        // The && chain short-circuits, so validation stops at the first failing
                        // field. Only that field's error is shown and focused, and later fields
                        // keep whatever error state they had.
                        if (validateUserName() && validateAmount() && validateNoIds()) {
                            ID_Purchase(inputUserName.getText().toString().trim(), inputAmount.getText().toString().trim(), input_no_ids.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends only the API token and format; the list itself is not returned here but is expected in
     * Constant.USERLIST when onStatus receives "USER". Without network it shows a warning and no
     * suggestions are loaded.
     */
    public void getUserList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                UserListRequest.getInstance(getApplicationContext()).serverRequest(
                        requestListener, AppConfig.USERLIST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the wait dialog before sending, and onStatus hides it on any reply. When the network
     * check fails, no dialog is shown and only the warning appears. The values are sent as the
     * trimmed strings from the fields, unconverted.
     */
    public final void ID_Purchase(String username, String amount, String idnos) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.UID, username);
                params.put(AppConfig.IDCHARGE, amount);
                params.put(AppConfig.IDS, idnos);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ID_PurchaseRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ADDIDBALANCE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the session username with the fixed arguments "1" and true to the token-verify
     * endpoint with an empty parameter map. Its reply also comes back through onStatus.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(
                        requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStatus(String errlevel, String msg) {
        try {
            // Hides the dialog on every status, including the user-list reply that never opened
            // it; the isShowing guard in hideDialog makes that a no-op.
            hideDialog();
            // Redraws both balance labels and the limit label from the session's current values,
            // then tells the shared listener to update if one was captured in onCreate.
            if (errlevel.equals("SUCCESS")) {
                bal_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                dmr_current.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getDMRBAL()).toString());
                if (session.LOGIN_RESPONSE().isEnableidpurchase()) {
                    idslimit.setText(session.LOGIN_RESPONSE().getIdpurchasename() + " Limit : " + session.LOGIN_RESPONSE().getNewreglimit());
                } else {
                    idslimit.setText("");
                }
                if (balUpdateListener != null)
                    balUpdateListener.onUpdate(session, null, "1", "2");
            } else if (errlevel.equals("IDP")) {
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
                inputUserName.setText("");
                inputAmount.setText(""+session.SETTINGS_RESPONSE().getNewidpurchasecharge());
                input_no_ids.setText("");
            } else if (errlevel.equals("USER")) {
                setAuto();
            } else if (errlevel.equals("NOUSER")) {
                // no user list returned; nothing to update
            } else if (errlevel.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(errlevel)
                        .setContentText(msg)
                        .show();
            } else if (errlevel.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        // The guard keeps a second request from stacking another show call on an already visible
        // dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * This reads Constant.USERLIST, which must already be filled when the "USER" status arrives.
     */
    private void setAuto() {
        try {
            // Copies each username from the shared list into a new list and replaces the
            // suggestion adapter. When the list is null or empty, the adapter is replaced with a
            // single empty entry so earlier suggestions disappear.
            if (Constant.USERLIST != null && Constant.USERLIST.size() > 0) {
                userlist = new ArrayList<>();
                for (int i = 0; i < Constant.USERLIST.size(); i++) {
                    userlist.add(Constant.USERLIST.get(i).getUsername());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, userlist);
                inputUserName.setAdapter(adapter);
            } else {
                String[] noUsers = new String[]{""};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_1, noUsers);
                inputUserName.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * One instance is attached to each input; the stored view identifies which field changed so
     * afterTextChanged can pick the matching validator.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // A non-empty field is validated on every edit, while an emptied field only hides
                // its error. Empty-field messages therefore appear only when the button is
                // pressed, not while typing.
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else {
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_amount:
                        if (!inputAmount.getText().toString().trim().isEmpty()) {
                            validateAmount();
                        } else {
                            errorinputAmount.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_no_ids:
                        if (!input_no_ids.getText().toString().trim().isEmpty()) {
                            validateNoIds();
                        } else {
                            errorinputnoids.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
