/*
 * Runs a wallet withdrawal and account screen: it draws balances, the verified bank account and
 * menu rows from values stored in SessionManager, and routes each tap to another activity, a
 * confirmation popup or a server request. The activity is its own RequestListener, so replies to
 * the balance, withdraw, delete-account and referral requests all arrive in onStatus. onStatus
 * dismisses the progress popup held in the shared dialog field, then either redraws the screen,
 * shows an alert or asks for the balance again. onCreate must set CONTEXT, session and
 * requestListener before getBalance runs, because every request method reads those three fields.
 */
package com.talbelor.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbelor.R;
import com.talbelor.activity.ContactUsActivity;
import com.talbelor.activity.KycPageActivity;
import com.talbelor.activity.PolicyActivity;
import com.talbelor.activity.ReferActivity;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.Common;
import com.talbelor.crop.ImageViewExtensionKt;
import com.talbelor.listener.RequestListener;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.GetBalanceRequest;
import com.talbelor.requestmanager.LogoutRequest;
import com.talbelor.requestmanager.SelfWithdrawRequest;
import com.talbelor.secure.EnterPinAPI;
import com.talbelor.secure.EnterPinListener;
import com.talbelor.secure.ForgotMpinActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static long BACK_PRESS;
    public static final String TAG = WithdrawActivity.class.getSimpleName();
    /**
     * The activity itself, used as the Context for intents, popups, alerts and request singletons.
     */
    public Context CONTEXT;
    /**
     * Holds the most recent progress popup. Only getBalance and withdraw set it, and onStatus
     * dismisses it when it is non-null.
     */
    public PopupDialog dialog;
    /**
     * Set to this in onCreate and passed to every request, so each server reply comes back through
     * onStatus.
     */
    public RequestListener requestListener;
    public Toolbar toolbar;
    public TextView name, primary_bank, appversion;
    public ImageView profileimg;
    public TextView bal;
    public TextView dmtbal;
    /**
     * Shown only when the separate DMR wallet is off, in place of the second balance line.
     */
    public TextView note;
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, since this screen has no text
        // input to focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_withdraw);

        // A separate SessionManager is built here just to apply the display cutout insets to this
        // window.
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        // These three assignments must come before getBalance, which uses CONTEXT, session and
        // requestListener to send its request.
        CONTEXT = WithdrawActivity.this;
        session = new SessionManager(CONTEXT);
        requestListener = this;

        // UIload draws the screen at once from stored session values. A later "SUCCESS" reply
        // calls UIload again to redraw it.
        getBalance();
        UIload();

        // Back simply closes the screen; the handler is registered through the dispatcher below.
        onBackPressed(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    /**
     * An overload, not an override: it registers an enabled callback tied to this activity's
     * lifecycle, so the dispatcher removes it when the activity is destroyed. Any failure is only
     * logged.
     */
    public void onBackPressed(final Runnable runnable) {
        try {
            this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    runnable.run();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", " == "+e);
        }
    }

    /**
     * Binds and fills every view. It runs from onCreate and again after each "SUCCESS" reply, so
     * it must stay safe to repeat; listeners and visibility are simply set again.
     */
    @SuppressLint("SetTextI18n")
    public void UIload(){
        try {

            profileimg = findViewById(R.id.profileimg);
            // A non-empty picture path is loaded as filesdomain plus path, with the launcher icon
            // shown if loading fails. An empty path shows the bundled placeholder drawable.
            if (session.getKycProfilepicturepath().length() > 0) {
                Picasso.get().load(session.filesdomain() + session.getKycProfilepicturepath())
                        .error(R.mipmap.ic_launcher_round).into(profileimg);
            } else {
                ImageViewExtensionKt.setDrawableImage(profileimg, R.drawable.reg_bearded_man, true);
            }

            name = findViewById(R.id.name);
            name.setText(session.getUSER_OUTLETNAME());

            bal = findViewById(R.id.bal);
            dmtbal = findViewById(R.id.dmtbal);
            note = findViewById(R.id.note);

            appversion = findViewById(R.id.appversion);
            // The version label is fixed text, not read from the package.
            appversion.setText("App Version : 7.1");

            primary_bank = findViewById(R.id.primary_bank);
            // The bank shows as usable only when both KYC bank flags are true and both bank name
            // and account number are non-empty. All other cases fall to the red "default bank"
            // state, which hides withdraw and shows add_bank.
            if (session.getKyc().Bankacverify.Verify && session.getKyc().Bankacverify.Isverified) {
                if (!session.getBankName().isEmpty() && !session.getBankAccountNumber().isEmpty()) {
                    // Masks all but the last four characters, e.g. "123456789012" becomes
                    // "XXXXXXXXXX9012". An account number shorter than four characters makes
                    // substring throw, and the catch then skips the rest of UIload.
                    primary_bank.setText(session.getBankName() + "\n" + "XXXXXXXXXX" + session.getBankAccountNumber().substring(session.getBankAccountNumber().length() - 4));
                primary_bank.setTextColor(Color.parseColor("#009900"));
                // The withdraw button is only visible in this branch, so a withdrawal can only
                // start from a verified bank account.
                findViewById(R.id.withdraw).setVisibility(View.VISIBLE);
                findViewById(R.id.add_bank).setVisibility(View.GONE);
                } else {
                    primary_bank.setText(R.string.default_bank);
                    primary_bank.setTextColor(Color.parseColor("#FF1616"));
                    findViewById(R.id.withdraw).setVisibility(View.GONE);
                    findViewById(R.id.add_bank).setVisibility(View.VISIBLE);
                }
            } else {
                primary_bank.setText(R.string.default_bank);
                primary_bank.setTextColor(Color.parseColor("#FF1616"));
                findViewById(R.id.withdraw).setVisibility(View.GONE);
                findViewById(R.id.add_bank).setVisibility(View.VISIBLE);
            }

            // The flag is a string compared with "true". When it is set, both wallets are shown
            // with their configured names; otherwise a single balance line and the note appear.
            if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                dmtbal.setVisibility(View.VISIBLE);
                bal.setText(session.getMainwalletname() + " : " + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                dmtbal.setText(session.getDmrwalletname() + " : " + AppConfig.RUPEE_SIGN + session.getDMRBAL());
                note.setVisibility(View.GONE);
            } else {
                dmtbal.setVisibility(View.GONE);
                bal.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                note.setVisibility(View.VISIBLE);
            }

            findViewById(R.id.back).setOnClickListener(this);
            findViewById(R.id.whatsapp).setOnClickListener(this);
            findViewById(R.id.withdraw).setOnClickListener(this);
            findViewById(R.id.bank_title).setOnClickListener(this);
            findViewById(R.id.add_bank).setOnClickListener(this);
            findViewById(R.id.report_title).setOnClickListener(this);
            findViewById(R.id.kyc_title).setOnClickListener(this);
            // The KYC row and its divider appear only when KYC is enabled. The status badge
            // appears only for the exact status "APPROVED", and the disabled branch leaves the
            // badge as the layout sets it.
            if(session.getKycEnable().equals("true")) {
                findViewById(R.id.kyc_title).setVisibility(View.VISIBLE);
                findViewById(R.id.kyc_line).setVisibility(View.VISIBLE);
                if (session.getKycStatus().equals("APPROVED")) {
                    findViewById(R.id.kyc_status).setVisibility(View.VISIBLE);
               } else {
                    findViewById(R.id.kyc_status).setVisibility(View.GONE);
                }
            }else {
                findViewById(R.id.kyc_line).setVisibility(View.GONE);
                findViewById(R.id.kyc_title).setVisibility(View.GONE);
            }

            // A listener is attached, but the row and its divider are hidden just after, so the
            // PIN screen cannot be opened from this layout as it stands.
            findViewById(R.id.changepin_title).setOnClickListener(this);
            findViewById(R.id.changepin_title).setVisibility(View.GONE);
            findViewById(R.id.change_pin_line).setVisibility(View.GONE);

            findViewById(R.id.refer_report_title).setOnClickListener(this);
            findViewById(R.id.support_title).setOnClickListener(this);
            findViewById(R.id.refund_title).setOnClickListener(this);

            findViewById(R.id.delete_title).setOnClickListener(this);

            findViewById(R.id.delete_account_title).setOnClickListener(this);

            findViewById(R.id.logout_title).setOnClickListener(this);
            findViewById(R.id.logoutall_title).setOnClickListener(this);

            findViewById(R.id.btn_tc).setOnClickListener(this);
            findViewById(R.id.btn_pp).setOnClickListener(this);

        } catch (Exception e) {
            // Any exception leaves the rest of the view setup undone. It is reported to
            // Crashlytics under this class's tag rather than crashing the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Dispatches on the clicked view's id through one if-else chain. Ids not listed are
            // ignored.
            if(view.getId() == R.id.back){
                finish();
            } else if (view.getId() == R.id.whatsapp) {
                final String url = AppConfig.WHSAPP;
                // The WhatsApp template's "TEXT" placeholder is replaced with the configured
                // support number, and the result is opened with ACTION_VIEW.
                Uri uri = Uri.parse(url.replace("TEXT", session.getPrefSettingsWhatsappNo()));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (view.getId() == R.id.withdraw) {
                // A withdrawal needs location turned on. The stored balance string must then parse
                // above 99, e.g. "150.00" opens the confirmation, while "99" or "50.5" shows the
                // minimum toast. A non-numeric balance throws NumberFormatException, which the
                // outer catch records.
                if (Common.isLocationEnabled(CONTEXT)) {
                    if (Double.parseDouble(session.getUSER_BALANCE()) > 99) {
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.STANDARD)
                                .setHeading(getString(R.string.confirmation_required))
                                .setDescription(getString(R.string.withdraw__msg))
                                .setPopupDialogIcon(R.drawable.with_wallet)
                                .setCancelable(false)
                                .setPositiveButtonText(getString(R.string.withdraw))
                                .setPositiveButtonBackground(R.drawable.ripple_bg_green_10)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        // Only the positive button sends the request; cancelling
                                        // just closes the popup.
                                        withdraw();
                                    }

                                    @Override
                                    public void onNegativeClicked(Dialog dialog) {
                                        super.onNegativeClicked(dialog);
                                    }
                                });
                    } else {
                        Toast.makeText(CONTEXT, "Minimum ₹ 100. Insufficient funds. Unable to withdraw " + session.getUSER_BALANCE(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Runs after the location check whichever way it went, telling the custom-tab
                // listener with the "loc" flag.
                if(AppConfig.BALUPDATELISTENER_CUSTOMTAB != null) {
                    AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "","loc");
                }
            } else if (view.getId() == R.id.add_bank) {
                Intent intent = new Intent(CONTEXT, KycPageActivity.class);
                // Both this add-bank row and the KYC row open the KYC page with SELECTTYPE "OFF".
                intent.putExtra(AppConfig.SELECTTYPE, "OFF");
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.report_title) {
                Intent intent = new Intent(CONTEXT, WithdrawReportsActivity.class);
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.kyc_title) {
                Intent intent = new Intent(CONTEXT, KycPageActivity.class);
                intent.putExtra(AppConfig.SELECTTYPE, "OFF");
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.changepin_title) {
                Intent intent = new Intent(CONTEXT, ForgotMpinActivity.class);
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.refer_report_title) {
                    startActivity(new Intent(CONTEXT, ReferActivity.class));
            } else if (view.getId() == R.id.support_title) {
                Intent intent = new Intent(CONTEXT, ContactUsActivity.class);
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.refund_title) {
                Intent intent = new Intent(CONTEXT, PolicyActivity.class);
                // Policy pages all open PolicyActivity with a title string and a URL made of
                // filesdomain plus a fixed path.
                intent.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_refund_policy));
                intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/refund-policy");
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.delete_title) {
                Intent intent = new Intent(CONTEXT, PolicyActivity.class);
                intent.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_delete_policy));
                intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/deletemyaccount");
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.delete_account_title) {
                PopupDialog.getInstance(CONTEXT)
                        .setStyle(Styles.STANDARD)
                        .setHeading(getString(R.string.delete_ac_title))
                        .setDescription(getString(R.string.delete_ac_msg))
                        .setPopupDialogIcon(R.drawable.delete_profile)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveClicked(Dialog dialog) {
                                super.onPositiveClicked(dialog);
                                // Account deletion is sent only after the non-cancelable
                                // confirmation's positive button.
                                DeleteAccount();
                            }

                            @Override
                            public void onNegativeClicked(Dialog dialog) {
                                super.onNegativeClicked(dialog);
                            }
                        });
            } else if (view.getId() == R.id.logout_title) {
                if (AppConfig.BALUPDATELISTENER != null) {
                    // Logout is handed to the shared balance listener with the "log" flag, and the
                    // screen closes only if that listener exists. With no listener the tap does
                    // nothing.
                    AppConfig.BALUPDATELISTENER.onUpdate(session, null, "log","");
                    finish();
                }
            } else if (view.getId() == R.id.logoutall_title) {
                if (AppConfig.BALUPDATELISTENER != null) {
                    // Same as logout but with the "logall" flag.
                    AppConfig.BALUPDATELISTENER.onUpdate(session, null, "logall","");
                    finish();
                }
            }
            else if (view.getId() == R.id.btn_tc) {
                Intent intent = new Intent(CONTEXT, PolicyActivity.class);
                intent.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_term));
                intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/terms-conditions");
                CONTEXT.startActivity(intent);
            } else if (view.getId() == R.id.btn_pp) {
                Intent intent = new Intent(CONTEXT, PolicyActivity.class);
                intent.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_privacy_policy));
                intent.putExtra(AppConfig.TYPE, session.filesdomain() + "/privacy-policy");
                CONTEXT.startActivity(intent);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress popup, stored in dialog so onStatus can dismiss it, then posts the API
     * token and JSON format to the balance URL. Offline, it shows an alert instead and creates no
     * popup.
     */
    public final void getBalance(){
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                GetBalanceRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.GET_BALANCE_URL, map);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == "+e);
        }
    }

    /**
     * Posts the token to the delete-account URL through the LogoutRequest singleton. No progress
     * popup is shown, so onStatus has nothing new to dismiss for this reply.
     */
    public void DeleteAccount() {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                LogoutRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DELETEACCOUNT_URL, map);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == "+e);
        }
    }

    /**
     * Same request shape as DeleteAccount, sent to the referral insights URL, with the reply
     * handled by onStatus.
     */
    public void referralinsights() {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                LogoutRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REFERRAL_IN_SIGHTS_URL, map);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == "+e);
        }
    }

    public final void withdraw(){
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                // The progress popup is shown before any PIN prompt, so it is already up while the
                // user enters the PIN.
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                // When the server settings turn PINs on, the request is sent only from the PIN
                // callback. It carries the PIN and a request id of token, underscore and current
                // millis, e.g. token "abc" at 1700000000000 gives "abc_1700000000000".
                if(session.SETTINGS_RESPONSE().isEnablepin()){
                    EnterPinAPI.GetGlobalPin(CONTEXT, new EnterPinListener() {
                        @Override
                        public void currentPin(String pin, String s, String s2) {
                            Map<String, String> map = new HashMap<>();
                            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                            map.put(AppConfig.LATLONG, session.getDeviceLOC());
                            map.put(AppConfig.PIN, pin);
                            map.put(AppConfig.REQID, session.getUSER_API_TOKEN() + "_" + System.currentTimeMillis());
                            map.put(AppConfig.FORMAT, AppConfig.JSON);
                            SelfWithdrawRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.B2C_SELF_WITHDRAW, map);
                        }
                    });
                }else {
                    // With PINs off, the request carries only the token, the device location and
                    // the format, with no PIN or request id.
                    Map<String, String> map = new HashMap<>();
                    map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    map.put(AppConfig.LATLONG, session.getDeviceLOC());
                    map.put(AppConfig.FORMAT, AppConfig.JSON);
                    SelfWithdrawRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.B2C_SELF_WITHDRAW, map);
                }
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == "+e);
        }
    }

    /**
     * Handles replies from every request this screen sends. It first dismisses any progress popup,
     * then branches on the status string, which is compared exactly and case-sensitively.
     */
    @Override
    public void onStatus(String statuscode, String message) {
        try {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            if (statuscode.equals("SUCCESS")) {
                // Redraws from session values; the balance shown is whatever the session holds at
                // this point.
                UIload();
            } else if(statuscode.equals("WITHDRAW")) {
                session.SHOW_ALERT(CONTEXT,Styles.SUCCESS, getString(R.string.success), message);
                // After a successful withdrawal the balance is requested again, which opens a new
                // progress popup until that reply arrives.
                getBalance();
            } else if(statuscode.equals("LOGOUT")) {
                // Resets the session token to AppConfig.USER_TOKEN, tells the custom-tab listener
                // with the "logout" flag, and shows the server message.
                session.setApiToken(AppConfig.USER_TOKEN);
                if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null) {
                    AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "","logout");
                }
                Toast.makeText(CONTEXT, ""+message, Toast.LENGTH_LONG).show();
            }else if(statuscode.equals("FAILED")) {
                session.SHOW_ALERT(CONTEXT,Styles.FAILED, getString(R.string.oops), message);
            }else if(statuscode.equals("ERROR")) {
                // "FAILED" and "ERROR" show the same alert. Any other status becomes the alert
                // heading itself, and a null status throws inside the try and is only logged.
                session.SHOW_ALERT(CONTEXT,Styles.FAILED, getString(R.string.oops), message);
            }else {
                session.SHOW_ALERT(CONTEXT,Styles.FAILED, statuscode, message);
            }
        } catch (Exception e) {
            Log.e("Exception", " == "+e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
