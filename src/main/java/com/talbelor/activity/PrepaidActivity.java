/*
 * Runs the prepaid mobile recharge screen. A typed or picked number goes to an operator lookup,
 * and the reply selects an entry from Constant.OP; that entry shapes the number field, the amount
 * limits and up to two extra fields. After a two-second pause in the amount field, the screen asks
 * PaymentSession for offers, and a DIS status in onStatus sets the payable total D_TOTAL. Pressing
 * recharge runs the validators in order, then, by user role and payment mode, either confirms and
 * calls onRechargeCall or first opens a wallet-or-gateway chooser. onRechargeCall either hands off
 * to a PIN screen or posts the request, whose reply returns through onRecharge, while replies from
 * the lookup, plan and offer requests arrive in onStatus keyed by type.
 */
package com.talbelor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.checkplan.MobileBrowseRequest;
import com.talbelor.checkplan.PagerFragment;
import com.talbelor.checkplan.ROffersRequest;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RechargeListener;
import com.talbelor.listener.RecyclerTouchListener;
import com.talbelor.listener.RequestListener;
import com.talbelor.listener.UpdateListener;
import com.talbelor.model.RechargeBean;
import com.talbelor.payment.CallBackListener;
import com.talbelor.payment.GatewayAdapter;
import com.talbelor.payment.PaymentManager;
import com.talbelor.payment.PaymentSession;
import com.talbelor.payment.PaymentTabBean;
import com.talbelor.plan.adapters.MyFragmentPageAdapter;
import com.talbelor.plan.planlistener.SelectListener;
import com.talbelor.plan.planutils.PlanConstant;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.AutoLoadOperatorRequest;
import com.talbelor.requestmanager.RechargeRequest;
import com.talbelor.secure.PinListener;
import com.talbelor.secure.TransactionPinActivity;
import com.talbelor.utils.Constant;
import com.google.android.gms.common.internal.service.Common;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements several listener interfaces so that requests and other screens report back to this
 * instance. The fields below hold the applied operator's rules and the state of the current entry,
 * and they are shared by the validators, the text watchers, the list dialogs and the payment
 * chooser.
 */
@SuppressLint("SetTextI18n")
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, PinListener, RequestListener, UpdateListener, SelectListener, CallBackListener {

    /**
     * Set to this activity in onCreate. Every request, dialog and intent here uses it, and the
     * casts to Activity depend on it being the activity itself.
     */
    public Context CONTEXT;
    public static final String TAG = "PrepaidActivity";
    public TextView marqueetext;
    public TextView balance;
    public EditText inputAmount, inputPrepaid;
    public LinearLayout show_drop_field_one, show_drop_field_two, field1, field2;
    public EditText drop_field_one, drop_field_two, inputfield1, inputfield2;
    public TextView input_op, input_op_circle, errorprepaidNumber, errorinputAmount;
    public Button recharge;
    public TextView errorinputfield1, errorinputfield2;
    public SessionManager session;
    public PopupDialog dialog;
    public ImageView icon_img;
    public String url_icon = "";
    public Common common;
    public CoordinatorLayout coordinatorLayout;
    /**
     * This is the gate for the automatic operator lookup. getAutoLoadOperators runs only while it
     * is true; any reply to onStatus other than R, S and DIS, or no network, sets it back to true.
     */
    public boolean mToggle = true;
    /**
     * Copied as text from the chosen Constant.OP entry in opcodechange. CallOffers treats only the
     * exact string true as on, and the R-offer flag wins when both are on.
     */
    public String ENABLE_SIMPLEPLAN = "", ENABLE_ROFFER = "";
    /**
     * Inclusive length limits for the trimmed number. They start at 1 and 9, and layoutchange
     * replaces them with the applied operator's values.
     */
    public int mnlengthmin = 1, mnlengthmax = 9;
    /**
     * Inclusive amount limits read by validateAmount. layoutchange replaces these defaults with
     * the operator's minamt and maxamt.
     */
    public int minamt = 1, maxamt = 100000;
    public boolean enablefetchbill = false;

    /**
     * Field 1 layout state set by layoutchange. showfield1 marks the field as in use, and at most
     * one of the two type flags is true at a time. RechargeCallService and the validators read
     * these flags to decide where field 1's value comes from and whether it is checked.
     */
    public boolean showfield1 = false, field1type_down = false, field1type_text = false;
    /**
     * Field 2 follows the same rules as field 1.
     */
    public boolean showfield2 = false, field2type_down = false, field2type_text = false;
    /**
     * A mandatory flag only has effect together with the matching type flag. A mandatory dropdown
     * is checked by validatedropOne or validatedropTwo, and a mandatory text box by
     * validateTextOne or validateTextTwo.
     */
    public boolean field1ismandatory = false, field2ismandatory = false;
    /**
     * These are the labels of the dropdown fields. Each label serves as the field hint, as the
     * search hint in its list dialog, and as the alert text when a mandatory dropdown is still
     * empty.
     */
    public String select_drop_one = "", select_drop_two = "";
    /**
     * Error texts are rebuilt in layoutchange as "invalid " plus the entry's label. For example,
     * an amount label of Amount makes the amount error read invalid Amount.
     */
    public String invalidnumber = "invalid ";
    public String invalidf1 = "invalid ";
    public String invalidf2 = "invalid ";
    public String invalidamt = "invalid ";

    /**
     * After onCreate, all of these listener fields point at this activity. Requests receive these
     * fields, not this, as their callback targets.
     */
    public PinListener pinListener = null;
    public UpdateListener opSelectListener = null;

    /**
     * Balance of the wallet chosen by reloadBalance, parsed from the session string. The combined
     * payment mode compares it with D_TOTAL, and MoneyDialog shows it.
     */
    public double BALANCE = 0;
    /**
     * Either main or dmr, as chosen by reloadBalance. It is passed to the payment screen as
     * PaymentSession.TYPE.
     */
    public String TYPE_WALLET = "main";
    public CallBackListener callbacklistener;
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    /**
     * Name of the payment source picked in MoneyDialog. The pay button needs it to be non-empty.
     * The exact text Wallet recharges directly, and any other value is sent to PaymentManager as
     * the gateway type.
     */
    public String SELECT_CHECK = "Wallet";
    public AlertDialog.Builder builder;
    public EditText SEARCH_FIELD;
    /**
     * Provider type this screen serves. reloadBalance matches it against Constant.PROVIDER_TYPES,
     * and getEnablePinCode reads it.
     */
    public String Type = "Prepaid";
    /**
     * These hold the values, not the names, of the picked dropdown items. They are set in the list
     * dialogs' item handlers and sent as field 1 and field 2, and they stay null until an item is
     * picked.
     */
    public String dropone;
    public String droptwo;
    /**
     * Display name of the operator, set by opcodechange. It appears in the confirm dialogs and in
     * the summary text sent to the PIN screen.
     */
    public String selectoperator = "";
    /**
     * Operator code sent with every recharge, offer and plan request. It is empty until onUpdate
     * or a matched lookup sets it, and validateOP refuses to recharge while it is empty.
     */
    public String opCode = "";
    /**
     * Circle name from the lookup or from onUpdate, possibly the text null. Browseplan maps it
     * through getPLAN_CIRCLE.
     */
    public String circle = "";
    public String number = "";
    public String amount = "";
    public String provdertypeid = "";

    public Spinner operator;
    public ArrayAdapter<String> stringArrayAdapter;
    public ArrayList<String> _one;
    public ArrayList<String> _two;
    /**
     * lv, ifsc_select, SEARCH_FIELD and stringArrayAdapter belong to whichever list dialog opened
     * last, because both dialogs assign the same fields.
     */
    public ListView lv;
    public TextView ifsc_select;


    /**
     * Main-thread handler that debounces the amount field. workRunnable holds the one pending
     * offer request so that the next valid edit can cancel it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable workRunnable;
    /**
     * Payable total as text. It starts as 00, becomes the typed amount when a valid amount is
     * entered, and is replaced by the dtotal of a DIS reply. The recharge click parses it, so a
     * value that is not a number ends that press in its catch block.
     */
    public String D_TOTAL = "00";
    /**
     * Discount from the last DIS reply, shown in dis_text. It is 0 when the reply has no
     * ddiscount.
     */
    public String DISCOUNT_AMT = "0";
    public TextView dis_text;

    /**
     * tabLayout and viewPager show the plan tabs that Plan_Roffer_Browse builds. Plan_Reset hides
     * them again.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MyFragmentPageAdapter myFragmentPageAdapter;
    /**
     * Distinct plan types in first-seen order. Each type becomes one tab and one PagerFragment.
     */
    public ArrayList<String> tab_type;

    public SelectListener selectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate and setContentView, so the keyboard
        // stays closed when the screen opens. requestFocus later switches the mode to always
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        new SessionManager(PrepaidActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PrepaidActivity.this;
        requestListener = this;
        rechargeListener = this;
        pinListener = this;
        // These static hooks let other screens call back into the most recently created instance.
        // A newer instance of this screen replaces an older one in every hook; onDestroy clears
        // the ones that still hold this instance.
        AppConfig.MPIN = this;
        selectListener = this;
        AppConfig.SELECTLISTENER_MOBILE = this;
        opSelectListener = this;
        AppConfig.OPSELECTLISTENER = this;
        callbacklistener = this;
        PaymentSession.CALLBACKLISTENER = this;
        session = new SessionManager(CONTEXT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.TITLE_MOBILE_HOME));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        marqueetext = findViewById(R.id.marqueetext);
        // A notice of one character or none counts as no notice. The notice is parsed as legacy
        // HTML, and setSingleLine with setSelected(true) is what lets a marquee TextView scroll.
        if (session.getUSER_APP_NOTICE().length() > 1) {
            marqueetext.setVisibility(View.VISIBLE);
            marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE(), Html.FROM_HTML_MODE_LEGACY));
            marqueetext.setSingleLine(true);
            marqueetext.setSelected(true);
        } else {
            marqueetext.setVisibility(View.GONE);
        }
        balance = findViewById(R.id.balance);
        // Shows a balance at once, before any operator is known. layoutchange reloads it each time
        // an operator is applied.
        reloadBalance();

        icon_img = findViewById(R.id.icon);
        input_op = findViewById(R.id.input_op);
        input_op_circle = findViewById(R.id.input_op_circle);

        // The operator row stays hidden until layoutchange has an operator to show.
        findViewById(R.id.op_layout).setVisibility(View.GONE);

        inputPrepaid = findViewById(R.id.input_prepaidnumber);
        errorprepaidNumber = findViewById(R.id.errorprepaidNumber);
        // Each field gets its own watcher, which branches on its view's id. The number field
        // starts the operator lookup, and the amount field starts the debounced offer request.
        inputPrepaid.addTextChangedListener(new MyTextWatcher(inputPrepaid));
        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
        dis_text = findViewById(R.id.dis_text);
        viewPager = findViewById(R.id.viewpagerrecharge);
        tabLayout = findViewById(R.id.tabs);

        recharge = findViewById(R.id.recharge);

        // phbook opens the contact picker and change_op opens the operator list. The recharge,
        // search and search_two clicks are wired only in layoutchange, so they do nothing before
        // an operator is applied.
        findViewById(R.id.phbook).setOnClickListener(this);
        findViewById(R.id.change_op).setOnClickListener(this);
    }


    /**
     * Reached through the static AppConfig.OPSELECTLISTENER hook. It stores opcode before
     * opcodechange runs, so opCode holds this value even when no enabled Prepaid entry matches.
     * The circle label is updated unless the code is the string null, but circle is stored either
     * way.
     */
    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean bean, String opcode, String circlecode, String pcode) {
        try {
            opCode = opcode;
            findViewById(R.id.input_op_circle).setVisibility(View.VISIBLE);
            findViewById(R.id.change_op).setVisibility(View.VISIBLE);
            if (!circlecode.equalsIgnoreCase("null")) {
                input_op_circle.setText(circlecode);
                circle = circlecode;
            } else {
                circle = circlecode;
            }
            opcodechange(opCode);
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Applies the operator entry for opcode to the form: it reloads the balance, shows the icon
     * and name, reveals the amount row and the recharge button, and sets hints, input types,
     * limits and extra fields. Each enabled Constant.OP entry with that provider code is applied
     * in turn. There is no break, so when several match, the last one's settings stay. When none
     * match, the previous operator's limits and field flags remain.
     */
    private void layoutchange(String opcode) {
        try {
            reloadBalance();

            // Picasso loads url_icon asynchronously, so the icon can appear after the rest of the
            // row.
            Picasso.get().load(url_icon).into(icon_img);
            input_op.setText(selectoperator);

            findViewById(R.id.op_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.Amt).setVisibility(View.VISIBLE);
            findViewById(R.id.recharge).setVisibility(View.VISIBLE);
            // Wiring the recharge click here means it cannot fire before an operator has been
            // applied.
            findViewById(R.id.recharge).setOnClickListener(this);
            inputPrepaid.addTextChangedListener(new MyTextWatcher(inputPrepaid));
            inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                // These extra-field views stay null until layoutchange runs. The validators and
                // RechargeCallService touch them only when a field flag is set, and those flags
                // are set only here.
                show_drop_field_one = findViewById(R.id.show_drop_field_one);
                drop_field_one = findViewById(R.id.drop_field_one);
                findViewById(R.id.search).setOnClickListener(this);

                field1 = findViewById(R.id.field1);
                inputfield1 = findViewById(R.id.input_field1);
                errorinputfield1 = findViewById(R.id.errorinputfield1);

                show_drop_field_two = findViewById(R.id.show_drop_field_two);
                drop_field_two = findViewById(R.id.drop_field_two);
                findViewById(R.id.search_two).setOnClickListener(this);

                field2 = findViewById(R.id.field2);
                inputfield2 = findViewById(R.id.input_field2);
                errorinputfield2 = findViewById(R.id.errorinputfield2);

                if (Constant.OP != null && !Constant.OP.isEmpty()) {
                    for (int i = 0; i < Constant.OP.size(); i++) {
                        // Only the provider code and the enabled flag are compared here. Unlike
                        // opcodechange, the provider type is not checked.
                        if ((Constant.OP.get(i).getProvidercode().equals(opcode)) && (Constant.OP.get(i).getIsenabled().equals("true"))) {
                            inputPrepaid.setHint(Constant.OP.get(i).getMnlabel());
                            mnlengthmin = Constant.OP.get(i).getMnlengthmin();
                            mnlengthmax = Constant.OP.get(i).getMnlengthmax();
                            // A number data type other than ALPHANUMERIC or NUMERIC leaves the
                            // number field's input type unchanged. The extra fields, by contrast,
                            // fall back to text.
                            if (Constant.OP.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                                inputPrepaid.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(i).getMndatatype().equals("NUMERIC")) {
                                inputPrepaid.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            inputAmount.setHint(Constant.OP.get(i).getAmtlabel());
                            minamt = Constant.OP.get(i).getMinamt();
                            maxamt = Constant.OP.get(i).getMaxamt();
                            // Field 1 takes one of three shapes. With showfield1 true and type
                            // textbox, the text box shows; with type dropdown, the picker row
                            // shows, its label is set and _one is filled. Anything else hides both
                            // and clears every field 1 flag, so no validator checks the field.
                            if (Constant.OP.get(i).getShowfield1().equals("true") && Constant.OP.get(i).getField1type().equals("textbox")) {
                                showfield1 = true;
                                field1type_text = true;
                                field1type_down = false;
                                show_drop_field_one.setVisibility(View.GONE);
                                field1.setVisibility(View.VISIBLE);
                                inputfield1.setHint(Constant.OP.get(i).getField1label());
                                if (Constant.OP.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                    inputfield1.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (Constant.OP.get(i).getField1datatype().equals("NUMERIC")) {
                                    inputfield1.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    inputfield1.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                field1ismandatory = Constant.OP.get(i).isField1ismandatory();
                            } else if (Constant.OP.get(i).getShowfield1().equals("true") && Constant.OP.get(i).getField1type().equals("dropdown")) {
                                showfield1 = true;
                                field1type_down = true;
                                field1type_text = false;
                                field1.setVisibility(View.GONE);
                                show_drop_field_one.setVisibility(View.VISIBLE);
                                select_drop_one = Constant.OP.get(i).getField1label();
                                drop_field_one.setHint(select_drop_one);
                                // getArrayOne reads opCode, not the opcode argument. In every call
                                // made here, the two hold the same value.
                                getArrayOne();
                                field1ismandatory = Constant.OP.get(i).isField1ismandatory();
                            } else {
                                showfield1 = false;
                                field1ismandatory = false;
                                field1type_text = false;
                                field1.setVisibility(View.GONE);

                                field1type_down = false;
                                show_drop_field_one.setVisibility(View.GONE);
                            }

                            // Field 2 follows the same three cases as field 1, reading the field2
                            // settings and filling _two for a dropdown.
                            if (Constant.OP.get(i).getShowfield2().equals("true") && Constant.OP.get(i).getField2type().equals("textbox")) {
                                showfield2 = true;
                                field2type_text = true;
                                field2type_down = false;
                                show_drop_field_two.setVisibility(View.GONE);
                                field2.setVisibility(View.VISIBLE);
                                inputfield2.setHint(Constant.OP.get(i).getField2label());
                                if (Constant.OP.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                    inputfield2.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (Constant.OP.get(i).getField2datatype().equals("NUMERIC")) {
                                    inputfield2.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    inputfield2.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                field2ismandatory = Constant.OP.get(i).isField2ismandatory();
                            } else if (Constant.OP.get(i).getShowfield2().equals("true") && Constant.OP.get(i).getField2type().equals("dropdown")) {
                                showfield2 = true;
                                field2type_down = true;
                                field2type_text = false;
                                field2.setVisibility(View.GONE);
                                show_drop_field_two.setVisibility(View.VISIBLE);
                                select_drop_two = Constant.OP.get(i).getField2label();
                                drop_field_two.setHint(select_drop_two);
                                getArrayTwo();
                                field2ismandatory = Constant.OP.get(i).isField2ismandatory();
                            } else {
                                showfield2 = false;
                                field2ismandatory = false;
                                field2type_down = false;
                                show_drop_field_two.setVisibility(View.GONE);
                                field2type_text = false;
                                field2.setVisibility(View.GONE);
                            }
                            enablefetchbill = Constant.OP.get(i).isEnablefetchbill();

                            // These error texts are built from the labels even for hidden fields.
                            // A hidden field's error never shows, because its validator returns
                            // true without checking.
                            invalidnumber = "invalid " + Constant.OP.get(i).getMnlabel();
                            invalidf1 = "invalid " + Constant.OP.get(i).getField1label();
                            invalidf2 = "invalid " + Constant.OP.get(i).getField2label();
                            invalidamt = "invalid " + Constant.OP.get(i).getAmtlabel();

                            inputfield1.addTextChangedListener(new MyTextWatcher(inputfield1));
                            inputfield2.addTextChangedListener(new MyTextWatcher(inputfield2));
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("Exception", " == " + ex);
                // Settings are applied one at a time, so an exception can leave the form partly
                // configured for the new operator. It is reported to Crashlytics.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Picks the values sent as field 1 and field 2 and passes them, with the trimmed number, the
     * trimmed amount and opCode, to onRechargeCall. A text box gives its trimmed text, a dropdown
     * gives the stored dropone or droptwo, and an unused field gives an empty string. For example,
     * a text field 1 with an unused field 2 sends inputfield1's text and "". Since layoutchange
     * pairs each true showfield flag with exactly one type flag, one branch always makes the call.
     */
    public void RechargeCallService() {
        try {
            if (showfield1 && showfield2) {
                if (field1type_down && field2type_down) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, droptwo);
                } else if (field1type_down && field2type_text) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, inputfield2.getText().toString().trim());
                } else if (field1type_text && field2type_down) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), droptwo);
                } else if (field1type_text && field2type_text) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), inputfield2.getText().toString().trim());
                }
            } else if (showfield1) {
                if (field1type_text) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), "");
                } else if (field1type_down) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, "");
                } else {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                }
            } else if (showfield2) {
                if (field2type_text) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", inputfield2.getText().toString().trim());
                } else if (field2type_down) {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", droptwo);
                } else {
                    onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                }
            } else {
                onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Handles the clicks wired in onCreate and layoutchange. Each branch has its own try, so a
     * failure is logged and the screen stays open.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.phbook) {
                // Request code 91 is matched in onActivityResult, which copies the picked phone
                // number into the number field.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 91);
            } else if (view.getId() == R.id.change_op) {
                // Changing operator hides the circle label and the change button, opens
                // OperatorsSelectActivity with the prepaid type, and clears the plan tabs. The
                // current opCode is kept until a new operator is applied.
                findViewById(R.id.input_op_circle).setVisibility(View.GONE);
                findViewById(R.id.change_op).setVisibility(View.GONE);
                Intent in = new Intent(CONTEXT, OperatorsSelectActivity.class);
                in.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MOBILE_HOME));
                in.putExtra(AppConfig.SELECTTYPE, AppConfig.Prepaid);
                in.putExtra(AppConfig.FIELD1, "");
                ((Activity) CONTEXT).startActivity(in);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Plan_Reset();
            } else if (view.getId() == R.id.search) {
                try {
                    // The search dialog opens only when Constant.ONE holds some data. It opens
                    // even when none of those entries belong to this operator, in which case its
                    // list is empty.
                    if (Constant.ONE != null && !Constant.ONE.isEmpty()) {
                        createCustomDialog(CONTEXT);
                    }
                } catch (Exception e) {
                    Log.e("Exception", " == " + e);
                }
            } else if (view.getId() == R.id.search_two) {
                try {
                    if (Constant.TWO != null && !Constant.TWO.isEmpty()) {
                        createCustomDialogTwo(CONTEXT);
                    }
                } catch (Exception e) {
                    Log.e("Exception", " == " + e);
                }
            } else if (view.getId() == R.id.recharge) {
                try {
                    // The checks run in a fixed order, and && stops at the first failure, so only
                    // that check's error or alert is shown. The order is operator, number, field 1
                    // dropdown and text, field 2 dropdown and text, then amount.
                    if (validateOP() && validateNumber()) {
                        if (validatedropOne() && validateTextOne() && validatedropTwo() && validateTextTwo()) {
                            if (validateAmount()) {
                                // Only the Member role is routed by payment mode. Every other role
                                // goes straight to the confirm dialog, whose positive button calls
                                // RechargeCallService.
                                if (session.getUSER_ROLE().equals("Member")) {
                                    // In the gateway mode and in the separate mode, the chooser
                                    // opens for the full D_TOTAL. Both modes need the gateway
                                    // setting or the native UPI setting to be the string true;
                                    // otherwise a toast asks the user to enable it.
                                    if (session.defaultpaymentmode().equals("gateway")) {
                                        if ((session.getPrefenablepg().equals("true") || session.enableupinative().equals("true"))) {
                                            // D_TOTAL is the typed amount until a DIS status for it
                                            // arrives. A DIS reply without "dtotal" gives "0".
                                            MoneyDialog(Double.valueOf(D_TOTAL));
                                        } else {
                                            Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                        }
                                    } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                                        if ((session.getPrefenablepg().equals("true") || session.enableupinative().equals("true"))) {
                                            MoneyDialog(Double.valueOf(D_TOTAL));
                                        } else {
                                            Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                        }
                                    } else if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                                        // In the combined mode the wallet covers what it can. If
                                        // BALANCE is short, the chooser opens for the difference:
                                        // BALANCE 150 and D_TOTAL 200 open it for 50.0. If the
                                        // balance is enough, the recharge is confirmed directly.
                                        if ((session.getPrefenablepg().equals("true") || session.enableupinative().equals("true"))) {
                                            if (BALANCE < Double.parseDouble(D_TOTAL)) {
                                                MoneyDialog(Double.parseDouble(D_TOTAL) - BALANCE);
                                            } else {
                                                PopupDialog.getInstance(CONTEXT)
                                                        .setStyle(Styles.STANDARD)
                                                        .setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                                        .setDescription(getString(R.string.disclaimer_recharge))
                                                        .setPopupDialogIcon(icon_img.getDrawable())
                                                        .setPositiveButtonText(getResources().getString(R.string.recharge))
                                                        .setNegativeButtonText(getResources().getString(R.string.negative))
                                                        .setCancelable(false)
                                                        .showDialog(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public void onPositiveClicked(Dialog dialog) {
                                                                super.onPositiveClicked(dialog);
                                                                RechargeCallService();
                                                            }

                                                            @Override
                                                            public void onNegativeClicked(Dialog dialog) {
                                                                super.onNegativeClicked(dialog);
                                                                // Declining clears the number, the amount and the
                                                                // discount label. Clearing the amount also runs its
                                                                // watcher, which hides the amount error and puts
                                                                // back the plain button label.
                                                                inputPrepaid.setText("");
                                                                inputAmount.setText("");
                                                                dis_text.setText("");
                                                            }
                                                        });
                                            }
                                        } else {
                                            Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // Any other payment mode string confirms directly, without
                                        // the chooser.
                                        PopupDialog.getInstance(CONTEXT)
                                                .setStyle(Styles.STANDARD)
                                                .setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                                .setDescription(getString(R.string.disclaimer_recharge))
                                                .setPopupDialogIcon(icon_img.getDrawable())
                                                .setPositiveButtonText(getResources().getString(R.string.recharge))
                                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                                .setCancelable(false)
                                                .showDialog(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public void onPositiveClicked(Dialog dialog) {
                                                        super.onPositiveClicked(dialog);
                                                        RechargeCallService();
                                                    }

                                                    @Override
                                                    public void onNegativeClicked(Dialog dialog) {
                                                        super.onNegativeClicked(dialog);
                                                        inputPrepaid.setText("");
                                                        inputAmount.setText("");
                                                        dis_text.setText("");
                                                    }

                                                });
                                    }
                                } else {
                                    PopupDialog.getInstance(CONTEXT)
                                            .setStyle(Styles.STANDARD)
                                            .setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                            .setDescription(getString(R.string.disclaimer_recharge))
                                            .setPopupDialogIcon(icon_img.getDrawable())
                                            .setPositiveButtonText(getResources().getString(R.string.recharge))
                                            .setNegativeButtonText(getResources().getString(R.string.negative))
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onPositiveClicked(Dialog dialog) {
                                                    super.onPositiveClicked(dialog);
                                                    RechargeCallService();
                                                }

                                                @Override
                                                public void onNegativeClicked(Dialog dialog) {
                                                    super.onNegativeClicked(dialog);
                                                    inputPrepaid.setText("");
                                                    inputAmount.setText("");
                                                    dis_text.setText("");
                                                }
                                            });
                                }
                            }
                        }
                    }
                    // The keyboard is hidden after every recharge press, whether or not validation
                    // passed. This undoes the visible mode that requestFocus may have set.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    Log.e("Exception", " == " + e);
                    FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One instance is attached per field and branches on the id of the view it was built with. The
     * number and extra fields react in onTextChanged, and the amount field reacts in
     * afterTextChanged, where its Editable is read.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_prepaidnumber) {
                try {
                    // Clearing the number hides its error. A non-empty number is not validated
                    // here; it can only trigger the lookup.
                    if (!inputPrepaid.getText().toString().trim().isEmpty()) {
                        String numberdata = inputPrepaid.getText().toString().toLowerCase(Locale.getDefault());
                        // The check uses the untrimmed text, so spaces count toward the 10
                        // characters. mToggle stays false until the lookup answers, so
                        // typing more or less in the meantime does not start a second lookup.
                        if (numberdata.length() == 10 && mToggle) {
                            mToggle = false;
                            getAutoLoadOperators(numberdata);
                        }
                    } else {
                        errorprepaidNumber.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Exception", " == " + e);
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (view.getId() == R.id.input_field1) {
                try {
                    // Non-empty text re-runs the field validator, which then hides the inline
                    // error, so the error disappears as soon as the field is filled.
                    if (!inputfield1.getText().toString().trim().isEmpty()) {
                        validateTextOne();
                    } else {
                        errorinputfield1.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Exception", " == " + e);
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (view.getId() == R.id.input_field2) {
                try {
                    if (!inputfield2.getText().toString().trim().isEmpty()) {
                        // Same as field 1, for field 2.
                        validateTextTwo();
                    } else {
                        errorinputfield2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Exception", " == " + e);
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (view.getId() == R.id.input_amount) {
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        // A lone 0 is cleared. The nested watcher call for the empty text hides
                        // the error. Then validateAmount below sees the empty field, shows the
                        // amount error and schedules no offer request.
                        if (s.toString().equals("0")) {
                            inputAmount.setText("");
                            dis_text.setText("");
                        }
                        // Only a valid amount resets D_TOTAL and reschedules the offer request. An
                        // invalid amount leaves the last D_TOTAL and any pending task in place.
                        if (validateAmount()) {
                            // Until the offer reply for this amount arrives, the total is the amount.
                            D_TOTAL = s.toString();
                            if (workRunnable != null) {
                                handler.removeCallbacks(workRunnable);
                            }

                            // debounce: fetch offers once typing pauses
                            workRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // s is the live Editable, read when the task runs two seconds
                                    // after the last valid edit, so the request carries the text
                                    // as it stands then. If the field has been emptied meanwhile,
                                    // nothing is sent.
                                    String amt = s.toString();
                                    if (!amt.isEmpty()) {
                                        (new PaymentSession(CONTEXT)).CalculateOffers(amt, opCode, requestListener);
                                    }
                                }
                            };
                            // The delay is 2000 ms, and each valid edit cancels the previous task
                            // first. Typing 1, 19 and 199 quickly therefore sends a single
                            // request, for 199.
                            handler.postDelayed(workRunnable, 2000);
                        }
                    } else {
                        // An empty amount hides the error and puts back the plain button label,
                        // dropping the total that a DIS reply had added to it.
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.rech_pay));
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG + " afterTextChanged");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Checks the trimmed number against mnlengthmin and mnlengthmax, both inclusive. With both
     * limits at 10, nine characters fail and ten pass. On success it still calls requestFocus, so
     * the number field takes focus.
     */
    private boolean validateNumber() {
        try {
            if (inputPrepaid.getText().toString().trim().isEmpty()) {
                errorprepaidNumber.setText(invalidnumber);
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            } else {
                if (inputPrepaid.getText().toString().trim().length() < mnlengthmin) {
                    errorprepaidNumber.setText(invalidnumber);
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    requestFocus(inputPrepaid);
                    return false;

                } else if (inputPrepaid.getText().toString().trim().length() > mnlengthmax) {
                    errorprepaidNumber.setText(invalidnumber);
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    requestFocus(inputPrepaid);
                    return false;

                } else {
                    errorprepaidNumber.setVisibility(View.GONE);
                    requestFocus(inputPrepaid);
                    return true;

                }

            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * The limits are inclusive and compared as doubles. With minamt 10 and maxamt 5000, "9.5"
     * fails, "10" passes and "5000.01" fails. Text that does not parse throws and shows the same
     * error.
     */
    private boolean validateAmount() {
        try {
            // The string null is treated like an empty field.
            if (inputAmount.getText().toString().trim().isEmpty() || inputAmount.getText().toString().trim().equals("null")) {
                errorinputAmount.setText(invalidamt);
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                if (Double.parseDouble(inputAmount.getText().toString().trim()) < Double.parseDouble(Integer.toString(minamt))) {
                    errorinputAmount.setText(invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else if (Double.parseDouble(inputAmount.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxamt))) {
                    errorinputAmount.setText(invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else {
                    errorinputAmount.setVisibility(View.GONE);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            errorinputAmount.setText(invalidamt);
            errorinputAmount.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Fails only while opCode is empty. In that case it shows an alert asking the user to pick the
     * operator again.
     */
    private boolean validateOP() {
        try {
            if (opCode.equals("")) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.select_op_again));
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Fails only when field 1 is a mandatory dropdown whose shown text is empty. The alert message
     * is the field's label. The check reads the shown name, not dropone.
     */
    private boolean validatedropOne() {
        try {
            if (field1ismandatory && field1type_down) {
                if (drop_field_one.getText().toString().trim().isEmpty()) {
                    session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), select_drop_one);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Fails only when field 1 is a mandatory text box that is empty after trimming. It then shows
     * the inline error and focuses the box.
     */
    private boolean validateTextOne() {
        try {
            if (field1ismandatory && field1type_text) {
                if (inputfield1.getText().toString().trim().isEmpty()) {
                    errorinputfield1.setText(invalidf1);
                    errorinputfield1.setVisibility(View.VISIBLE);
                    requestFocus(inputfield1);
                    return false;
                } else {
                    errorinputfield1.setVisibility(View.GONE);
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * This fails only when field 2 is a mandatory dropdown and no item has been picked. The failure
     * shows an alert.
     */
    private boolean validatedropTwo() {
        try {
            if (field2ismandatory && field2type_down) {
                if (drop_field_two.getText().toString().trim().isEmpty()) {
                    session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), select_drop_two);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * This fails only when field 2 is a mandatory text box that is empty after trimming. The
     * failure shows an inline error.
     */
    private boolean validateTextTwo() {
        try {
            if (field2ismandatory && field2type_text) {
                if (inputfield2.getText().toString().trim().isEmpty()) {
                    errorinputfield2.setText(invalidf2);
                    errorinputfield2.setVisibility(View.VISIBLE);
                    requestFocus(inputfield2);
                    return false;
                } else {
                    errorinputfield2.setVisibility(View.GONE);
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * If the view takes focus, the window's soft input mode becomes always visible, so the
     * keyboard opens for the field in error. The recharge click sets the mode back to hidden
     * afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Reached through the static AppConfig.MPIN hook. None of the arguments are read; it only
     * reapplies the current operator with layoutchange, which also reloads the balance.
     */
    @Override
    public void PinAuth(SessionManager sessionManager, String url, String pin, Map<String, String> params) {
        try {

            layoutchange(opCode);

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends one recharge for the given values, or shows an alert when there is no network. If the
     * PIN is enabled for this type in both the session flag and the settings, it hands everything
     * to TransactionPinActivity. Otherwise it shows a progress dialog and posts the request, and
     * the reply arrives in onRecharge through rechargeListener.
     */
    private void onRechargeCall(final String number, final String amount, final String operator, final String field1Value, final String field2Value) {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                if ((SessionManager.getEnablePinCode(Type).equals("true") && session.SETTINGS_RESPONSE().isEnablepin())) {
                    // The summary goes to the PIN screen as the TEXT extra. The circle extra is
                    // the label text on screen, not the circle field.
                    String data = "Operator : " + selectoperator + "\nMobile Number : " + number + "\nAmount " + AppConfig.RUPEE_SIGN + amount;
                    Intent i = new Intent(CONTEXT, TransactionPinActivity.class);
                    i.putExtra(AppConfig.TYPE, AppConfig.Prepaid);
                    i.putExtra(AppConfig.MN, number);
                    i.putExtra(AppConfig.OP, operator);
                    i.putExtra(AppConfig.AMT, amount);
                    i.putExtra(AppConfig.CUSTMN, "");
                    i.putExtra(AppConfig.FIELD1, field1Value);
                    i.putExtra(AppConfig.FIELD2, field2Value);
                    // Fields 3 to 10 are always sent as 0 from this screen.
                    i.putExtra(AppConfig.FIELD3, "0");
                    i.putExtra(AppConfig.FIELD4, "0");
                    i.putExtra(AppConfig.FIELD5, "0");
                    i.putExtra(AppConfig.FIELD6, "0");
                    i.putExtra(AppConfig.FIELD7, "0");
                    i.putExtra(AppConfig.FIELD8, "0");
                    i.putExtra(AppConfig.FIELD9, "0");
                    i.putExtra(AppConfig.FIELD10, "0");
                    i.putExtra(AppConfig.OPICON, url_icon);
                    i.putExtra(AppConfig.CIRCLEID, input_op_circle.getText().toString().trim());
                    i.putExtra(AppConfig.TEXT, data);
                    ((Activity) CONTEXT).startActivity(i);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    // The form is cleared as soon as the PIN screen starts, before any PIN is
                    // entered.
                    inputPrepaid.setText("");
                    inputAmount.setText("");
                    dis_text.setText("");
                } else {
                    // dialog holds this progress dialog so that onRecharge can dismiss it.
                    dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.MN, number);
                    params.put(AppConfig.OP, operator);
                    params.put(AppConfig.AMT, amount);
                    params.put(AppConfig.FIELD1, field1Value);
                    params.put(AppConfig.FIELD2, field2Value);
                    params.put(AppConfig.FORMAT, AppConfig.JSON);
                    RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
                }
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses the progress dialog, then shows the result. A RECHARGE code with a bean is styled
     * by status: SUCCESS and PENDING both use the success style, FAILED uses the failed style, and
     * any other status uses the alert style. After any of these, the form is cleared and
     * layoutchange reloads the balance.
     */
    @Override
    public void onRecharge(String code, String msg, RechargeBean bean) {

        try {
            if (dialog != null)
                dialog.dismissDialog();
            if (code.equals("RECHARGE") && bean != null) {

                if (bean.getStatus().equals("SUCCESS")) {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.SUCCESS)
                            .setHeading(bean.getStatus())
                            .setDescription(bean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                } else if (bean.getStatus().equals("PENDING")) {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.SUCCESS)
                            .setHeading(bean.getStatus())
                            .setDescription(bean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                } else if (bean.getStatus().equals("FAILED")) {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.FAILED)
                            .setHeading(bean.getStatus())
                            .setDescription(bean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                } else {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.ALERT)
                            .setHeading(bean.getStatus())
                            .setDescription(bean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                }
                // Clearing happens for every status, failed included, so after a failure the
                // number and amount must be entered again.
                inputPrepaid.setText("");
                inputAmount.setText("");
                dis_text.setText("");
                layoutchange(opCode);
            } else if (code.equals("ERROR")) {
                PopupDialog.getInstance(this)
                        .setStyle(Styles.ALERT)
                        .setHeading(getString(R.string.oops))
                        .setDescription(msg)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                            }
                        });
            } else {
                PopupDialog.getInstance(this)
                        .setStyle(Styles.ALERT)
                        .setHeading(code)
                        .setDescription(msg)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                            }
                        });
            }


        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * R-offers win when both flags are on. R-offers use the typed number, while the simple plan
     * uses the circle. With neither flag set to true, no plan request is made.
     */
    public final void CallOffers() {
        try {
            if ((ENABLE_ROFFER.equals("true"))) {
                ROffers();
            } else if ((ENABLE_SIMPLEPLAN.equals("true"))) {
                Browseplan(circle);
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reached through AppConfig.SELECTLISTENER_MOBILE. Only the amount is used: it fills the
     * field, moves the cursor to the end and focuses it. A null or empty amount is ignored.
     */
    @Override
    public void onSelect(String mAmount, String rsid, String offerslistypes) {
        try {
            if (mAmount != null && mAmount.length() > 0) {
                // Setting the text fires the amount watcher, so a valid plan amount replaces
                // D_TOTAL and schedules the offer request.
                inputAmount.setText(mAmount);
                inputAmount.setSelection(inputAmount.length());
                requestFocus(inputAmount);
            }

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds _one from scratch with the names of Constant.ONE entries whose id equals opCode, in
     * list order. Adding at index a, which always equals the current size, appends.
     */
    private void getArrayOne() {
        _one = new ArrayList<>();
        int a = 0;
        if (Constant.ONE != null && !Constant.ONE.isEmpty()) {
            for (int i = 0; i < Constant.ONE.size(); i++) {
                if (Constant.ONE.get(i).getId().equals(opCode)) {
                    _one.add(a, Constant.ONE.get(i).getName());
                    a++;
                }
            }
        }
    }

    /**
     * Shows a searchable list of this operator's field 1 names. The search box and the list share
     * _one: each keystroke rebuilds it from Constant.ONE, filters it and sets a new adapter. As a
     * result, positions in the shown list match _one when an item is tapped.
     */
    public void createCustomDialog(Context context) {
        try {
            View customView = View.inflate(context, R.layout.abc_unit, null);

            getArrayOne();

            ifsc_select = customView.findViewById(R.id.ifsc_select);
            lv = customView.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, _one);

            SEARCH_FIELD = customView.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop_one);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty query restores the full list for this operator.
                    if (s.length() == 0) {
                        getArrayOne();
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    } else {
                        // Filtering is a case-insensitive substring match against the full list
                        // each time. For names Alpha, Beta and Gamma, typing am keeps only Gamma,
                        // and tapping the first row then picks Gamma.
                        getArrayOne();
                        ArrayList<String> temp = new ArrayList<>(_one.size());
                        for (int i = 0; i < _one.size(); i++) {
                            String name = _one.get(i);
                            if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                                temp.add(name);
                            }
                        }
                        _one.clear();
                        // _one must point at the filtered list before the adapter is set, because
                        // the item handler reads _one by position.
                        _one = temp;
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    }
                    stringArrayAdapter.notifyDataSetChanged();

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Constant.ONE != null && !Constant.ONE.isEmpty()) {
                        for (int j = 0; j < Constant.ONE.size(); j++) {
                            // A picked name is matched back by name among this operator's
                            // entries. If several share a name, the first one in the list wins.
                            if (Constant.ONE.get(j).getId().equals(opCode) && Constant.ONE.get(j).getName().equals(_one.get(i))) {
                                drop_field_one.setText(Constant.ONE.get(j).getName());
                                // The shown name goes into the field, and the entry's value goes
                                // into dropone, which is what gets sent. ifsc_select shows the
                                // same value inside the dialog.
                                dropone = Constant.ONE.get(j).getValue();
                                ifsc_select.setText(Constant.ONE.get(j).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers, and AlertDialog closes itself on a button press.
            // The choice itself is made by tapping a row, so either button just closes the dialog.
            builder = new AlertDialog.Builder(context)
                    .setView(customView)
                    .setPositiveButton(
                            "Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    )
                    .setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }
                    );

            builder.create().show();
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as getArrayOne, but over Constant.TWO into _two.
     */
    private void getArrayTwo() {
        _two = new ArrayList<>();
        int a = 0;
        if (Constant.TWO != null && !Constant.TWO.isEmpty()) {
            for (int i = 0; i < Constant.TWO.size(); i++) {
                if (Constant.TWO.get(i).getId().equals(opCode)) {
                    _two.add(a, Constant.TWO.get(i).getName());
                    a++;
                }
            }
        }
    }

    /**
     * Same searchable list as createCustomDialog, but for field 2 over _two and Constant.TWO. The
     * tapped entry's value goes to droptwo.
     */
    public void createCustomDialogTwo(Context context) {
        try {

            View customView = View.inflate(context, R.layout.abc_unit, null);
            getArrayTwo();

            ifsc_select = customView.findViewById(R.id.ifsc_select);
            lv = customView.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, _two);

            SEARCH_FIELD = customView.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop_two);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    if (s.length() == 0) {
                        getArrayTwo();
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _two));
                    } else {
                        getArrayTwo();
                        ArrayList<String> temp = new ArrayList<>(_two.size());
                        for (int i = 0; i < _two.size(); i++) {
                            String name = _two.get(i);
                            if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                                temp.add(name);
                            }
                        }
                        _two.clear();
                        _two = temp;
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _two));
                    }
                    stringArrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Constant.TWO != null && Constant.TWO.size() > 0) {
                        for (int j = 0; j < Constant.TWO.size(); j++) {
                            // The picked name is matched back by name among this operator's
                            // entries, so the first such Constant.TWO entry supplies droptwo.
                            if (Constant.TWO.get(j).getId().equals(opCode) && Constant.TWO.get(j).getName().equals(_two.get(i))) {
                                drop_field_two.setText(Constant.TWO.get(j).getName());
                                droptwo = Constant.TWO.get(j).getValue();
                                ifsc_select.setText(Constant.TWO.get(j).getValue());
                                break;
                            }
                        }

                    }
                }
            });

            builder = new AlertDialog.Builder(context)
                    .setView(customView)
                    .setPositiveButton(
                            "Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    )
                    .setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }
                    );

            builder.create().show();
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Chooses the wallet for this screen and shows its balance. Without provider types, the
     * session's separate-DMR flag decides. Otherwise the entry whose providertype equals Type
     * decides, through usemainwallet. If no entry matches, BALANCE and TYPE_WALLET keep their
     * earlier values.
     */
    public void reloadBalance() {
        try {
            if (Constant.PROVIDER_TYPES == null || Constant.PROVIDER_TYPES.isEmpty()) {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    TYPE_WALLET = "dmr";
                    // TYPE_WALLET is assigned before the parse. A balance string that does not
                    // parse leaves BALANCE and the label unchanged while the wallet type has
                    // already switched.
                    BALANCE = Double.parseDouble(session.getDMRBAL());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                } else {
                    TYPE_WALLET = "main";
                    BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                }
            } else {
                // There is no break, so when several entries carry this type, the last one
                // decides.
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(Type)) {
                        if (Constant.PROVIDER_TYPES.get(i).getUsemainwallet().equals("true")) {
                            TYPE_WALLET = "main";
                            BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                            balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                        } else {
                            TYPE_WALLET = "dmr";
                            BALANCE = Double.parseDouble(session.getDMRBAL());
                            balance.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Finds the first enabled Prepaid entry with this provider code and copies its name, icon, id
     * and plan flags. It then applies the entry with layoutchange and asks for plans with
     * CallOffers. Without a match, nothing changes.
     */
    private void opcodechange(String opcode) {
        try {
            if (Constant.OP != null && !Constant.OP.isEmpty()) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opcode) && Constant.OP.get(i).getProvidertype().equals("Prepaid") && Constant.OP.get(i).getIsenabled().equals("true")) {
                        opCode = Constant.OP.get(i).getProvidercode();
                        selectoperator = Constant.OP.get(i).getProvidername();
                        url_icon = Constant.OP.get(i).getProvidericon();
                        provdertypeid = Constant.OP.get(i).getId();
                        ENABLE_SIMPLEPLAN = Constant.OP.get(i).getEnablesimpleplan();
                        ENABLE_ROFFER = Constant.OP.get(i).getEnableroffer();
                        // layoutchange runs before CallOffers, so R-offers read the number field
                        // as it stands when the operator is applied.
                        layoutchange(opCode);
                        CallOffers();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Asks the server which operator and circle a number belongs to, and the reply arrives in
     * onStatus as OPCODE. Without network it reopens the lookup gate at once, so the next edit
     * that leaves ten characters can try again.
     */
    public final void getAutoLoadOperators(final String number) {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, number);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoLoadOperatorRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.AUTO_LOAD_OPERATORS_URL, params);
            } else {
                mToggle = true;
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Handles replies from the lookup, plan and offer requests, keyed by type. The progress dialog
     * is dismissed first for every type.
     */
    @Override
    public void onStatus(String type, String msg) {
        try {
            if (dialog != null)
                dialog.dismissDialog();
            if (type.equals("OPCODE")) {
                try {
                    mToggle = true;
                    // Null, empty and [] replies leave the form as it is. Otherwise the JSON must
                    // hold opid and cname; a missing key throws and is only logged.
                    if (!msg.equals("null") && !msg.equals("") && !msg.equals("[]")) {
                        JSONObject object = new JSONObject(msg);
                        String opcode = object.getString("opid");
                        String circlecode = object.getString("cname");
                        // If either value is empty, the operator cannot be set from the lookup.
                        // The operator list opens instead, as a change_op click would open it.
                        if (opcode.isEmpty() || circlecode.isEmpty()) {
                            findViewById(R.id.input_op_circle).setVisibility(View.GONE);
                            findViewById(R.id.change_op).setVisibility(View.GONE);
                            Intent in = new Intent(CONTEXT, OperatorsSelectActivity.class);
                            in.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_MOBILE_HOME));
                            in.putExtra(AppConfig.SELECTTYPE, AppConfig.Prepaid);
                            in.putExtra(AppConfig.FIELD1, "");
                            ((Activity) CONTEXT).startActivity(in);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            Plan_Reset();
                        } else {
                            findViewById(R.id.input_op_circle).setVisibility(View.VISIBLE);
                            findViewById(R.id.change_op).setVisibility(View.VISIBLE);
                            // Unlike onUpdate, this branch does not assign opCode. opCode changes
                            // only if opcodechange finds a matching enabled Prepaid entry.
                            if (!circlecode.equalsIgnoreCase("null")) {
                                input_op_circle.setText(circlecode);
                                circle = circlecode;

                            } else {
                                circle = circlecode;
                            }
                            opcodechange(opcode);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", " == " + e);
                }
            } else if (type.equals("R")) {
                // R leads to the simple plan request for the stored circle. S builds the plan tabs
                // from whatever PlanConstant.TARIFFS_MOBILE holds at that moment.
                Browseplan(circle);
            } else if (type.equals("S")) {
                Plan_Roffer_Browse();
            } else if (type.equals("DIS")) {
                // For a reply {"ddiscount":"5","dtotal":"195"}, the label shows a discount of 5 in
                // green. The button then reads the pay label followed by AppConfig.RUPEE_SIGN and
                // 195, and the payment branches of the recharge click use 195.
                JSONObject object = new JSONObject(msg);
                DISCOUNT_AMT = object.has("ddiscount") ? object.getString("ddiscount") : "0";
                D_TOTAL = object.has("dtotal") ? object.getString("dtotal") : "0";
                dis_text.setText(Html.fromHtml("Discount<br><font color='#009900'> ₹ " + DISCOUNT_AMT + "</font>", Html.FROM_HTML_MODE_LEGACY));
                recharge.setText(getString(R.string.rech_pay) + "  " + AppConfig.RUPEE_SIGN + D_TOTAL);
            } else {
                // A refused or failed request, the lookup included, reopens the lookup gate.
                mToggle = true;
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), msg);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Handles only the contact pick. The number column of the first row is read, and spaces and
     * hyphens are removed before the prefix checks. For +91 12345 67890 the result is 1234567890,
     * and setting those ten characters starts the operator lookup through the number watcher.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);

            switch (reqCode) {
                case (91):
                    if (resultCode == Activity.RESULT_OK) {

                        // The picked contact's URI is queried with no projection or filter, and
                        // only the first row is read.
                        Uri contactData = data.getData();
                        Cursor c = CONTEXT.getContentResolver().query(contactData, null, null, null, null);
                        String contactNumber = "null";
                        if (c.moveToFirst()) {
                            contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        c.close();
                        // The string null marks that the cursor had no row.
                        if (!contactNumber.equals("null")) {
                            String num = contactNumber.replace(" ", "").replace("-", "");
                            // At least nine characters are required. A shorter number shows a
                            // toast with the cleaned text and leaves the field unchanged. The
                            // checks run in order, so a number starting with 0 loses only that
                            // digit, and +910 is tried before +91.
                            if (num.length() > 8) {
                                // strip a leading 0, +910 or +91 prefix
                                String prefix1 = num.substring(0, 1);
                                String prefix3 = num.substring(0, 3);
                                String prefix4 = num.substring(0, 4);
                                if (prefix1.equals("0")) {
                                    inputPrepaid.setText(num.substring(1));
                                } else if (prefix4.equals("+910")) {
                                    inputPrepaid.setText(num.substring(4));
                                } else if (prefix3.equals("+91")) {
                                    inputPrepaid.setText(num.substring(3));
                                } else {
                                    inputPrepaid.setText(num);
                                }
                            } else {
                                Toast.makeText(CONTEXT, getString(R.string.err_msg_number_contact) + num, Toast.LENGTH_LONG).show();
                            }
                        }
                        // The cursor moves to the end only when the field holds more than seven
                        // characters.
                        if (inputPrepaid.length() > 7) {
                            inputPrepaid.setSelection(inputPrepaid.length());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " == " + e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the wallet-or-gateway chooser for TOTALAMT, which the gateway list displays as the
     * amount. SELECT_CHECK starts empty, except in the separate mode, where Wallet is preselected.
     * A confirmed Wallet choice recharges through RechargeCallService, and a gateway choice opens
     * PaymentManager with the gateway name, the formatted amount and TYPE_WALLET.
     */
    @SuppressLint("SetTextI18n")
    private void MoneyDialog(Double TOTALAMT) {
        try {
            SELECT_CHECK = "";

            // The pattern #.00 keeps two decimals but drops a leading zero, using the default
            // locale's separator. For example, 50.0 becomes 50.00 and 0.5 becomes .50.
            String UPI_AMT = new DecimalFormat("#.00").format(TOTALAMT);

            Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The chooser can be dismissed with back without a choice, and then nothing is sent.
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);

            ((TextView) dialog.findViewById(R.id.text_wallet)).setText(getString(R.string.app_name) + " Wallet");
            ((TextView) dialog.findViewById(R.id.wallet_balance)).setText(AppConfig.RUPEE_SIGN + BALANCE);
            // The wallet row is hidden in the gateway mode. In the combined and separate modes the
            // wallet check mark shows at once. In any other mode the check mark hides and a
            // low-balance note shows when BALANCE is below the typed amount.
            if (session.defaultpaymentmode().equals("gateway")) {
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);
            }
            if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                SELECT_CHECK = "Wallet";
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            } else if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            }

            final List LIST = (new PaymentSession(CONTEXT)).getUPIList(500000);

            RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
            // The adapter gets the formatted amount prefixed with AppConfig.RUPEE_SIGN. UPI_AMT
            // without the sign is what PaymentManager receives.
            final GatewayAdapter adapter = new GatewayAdapter(CONTEXT, LIST, AppConfig.RUPEE_SIGN + UPI_AMT);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                    // Tapping a gateway row refilters the list by that row's id and sets
                    // SELECT_CHECK to the row's select name. Except in the combined mode, it also
                    // hides the wallet check mark.
                    adapter.filter((new PaymentSession(CONTEXT)).getUPIList(((PaymentTabBean) LIST.get(position)).getId()));
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    } else {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    }
                    SELECT_CHECK = ((PaymentTabBean) LIST.get(position)).getSelect_name();

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            dialog.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the combined mode, tapping the wallet clears the choice, so a gateway
                    // must still be picked. The list is restored with the same getUPIList call
                    // used when the dialog opened.
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                        SELECT_CHECK = "";
                    }
                    adapter.filter((new PaymentSession(CONTEXT)).getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                }
            });

            dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a choice, the pay button only shows a toast and the chooser stays
                    // open.
                    if (!SELECT_CHECK.isEmpty()) {
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.STANDARD)
                                .setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                .setDescription(getString(R.string.disclaimer_recharge))
                                .setPopupDialogIcon(icon_img.getDrawable())
                                .setPositiveButtonText(getResources().getString(R.string.recharge))
                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        // The gateway path makes no recharge call itself.
                                        // callback, reached through
                                        // PaymentSession.CALLBACKLISTENER, is what calls
                                        // RechargeCallService.
                                        if (SELECT_CHECK.equals("Wallet")) {
                                            RechargeCallService();
                                        } else {
                                            Intent in = new Intent(CONTEXT, PaymentManager.class);
                                            in.putExtra(PaymentSession.UPI_PG_TYPE, SELECT_CHECK);
                                            in.putExtra(PaymentSession.AMT, UPI_AMT);
                                            in.putExtra(PaymentSession.TYPE, TYPE_WALLET);
                                            ((Activity) CONTEXT).startActivity(in);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClicked(Dialog dialog) {
                                        super.onNegativeClicked(dialog);
                                        inputPrepaid.setText("");
                                        inputAmount.setText("");
                                        dis_text.setText("");
                                    }
                                });

                    } else {
                        Toast.makeText(CONTEXT, "Please Select gateway..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }

    /**
     * None of the arguments are read. Each call starts RechargeCallService with whatever the
     * number, amount and field views hold at that moment, so the form must still be filled when
     * the call arrives.
     */
    @Override
    public void callback(String code, String msg, String status, JsonObject response) {
        try {

            RechargeCallService();

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Builds the simple-plan URL by filling the session's template with the token, the plan circle
     * mapped from the circle name, and opCode, then turning spaces into %20. The reply goes to
     * onStatus. replaceAll reads each placeholder as a regular expression and each value as a
     * replacement pattern, where $ and \ are special.
     */
    public final void Browseplan(String mobilecirclename) {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                String url = AppConfig.PLAN_URL +
                        session.getTariffsURL_SIMPLE()
                                .replaceAll(AppConfig.MPLAN_TOKEN_R, session.getUSER_API_TOKEN())
                                .replaceAll(AppConfig.MPLAN_CIRCLE_R, session.getPLAN_CIRCLE(mobilecirclename))
                                .replaceAll(AppConfig.MPLAN_OP_R, opCode)
                                .replaceAll(" ", "%20");

                Map<String, String> params = new HashMap<String, String>();
                MobileBrowseRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Clears PlanConstant.TARIFFS_MOBILE first, even without network, so old offers are dropped
     * before the new request. The URL uses the typed number, so R-offers follow the number
     * currently in the field.
     */
    public final void ROffers() {
        try {
            PlanConstant.TARIFFS_MOBILE = new ArrayList<>();
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                String url = AppConfig.PLAN_URL + session.getTariffsURL_ROFFER()
                        .replaceAll(AppConfig.MPLAN_TOKEN_R, session.getUSER_API_TOKEN())
                        .replaceAll(AppConfig.MPLAN_NO_R, inputPrepaid.getText().toString().trim())
                        .replaceAll(AppConfig.MPLAN_OP_R, opCode)
                        .replaceAll(" ", "%20");
                ROffersRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Shows the plan tabs when PlanConstant.TARIFFS_MOBILE has entries, one tab per distinct type
     * in first-seen order: types Data, Talk, Data give two tabs, Data and Talk. An empty list
     * hides the tabs through Plan_Reset. Each call replaces the previous pager adapter.
     */
    public final void Plan_Roffer_Browse() {
        try {
            if (!PlanConstant.TARIFFS_MOBILE.isEmpty()) {
                findViewById(R.id.viewpagerrecharge).setVisibility(View.VISIBLE);
                findViewById(R.id.tabs).setVisibility(View.VISIBLE);
                tab_type = new ArrayList<>();
                if (PlanConstant.TARIFFS_MOBILE != null && !PlanConstant.TARIFFS_MOBILE.isEmpty()) {
                    for (int i = 0; i < PlanConstant.TARIFFS_MOBILE.size(); i++) {
                        if (!tab_type.contains(PlanConstant.TARIFFS_MOBILE.get(i).getType()))
                            tab_type.add(PlanConstant.TARIFFS_MOBILE.get(i).getType());
                    }
                }
                List<Fragment> fragments = buildFragments();
                myFragmentPageAdapter = new MyFragmentPageAdapter(CONTEXT, getSupportFragmentManager(), fragments, tab_type);
                viewPager.setAdapter(myFragmentPageAdapter);
                tabLayout.setupWithViewPager(viewPager);
            } else {
                Plan_Reset();
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Creates one PagerFragment per tab, passing its index as position and its type name as type.
     * The fragment list and tab_type have the same order and length. An exception stops the loop
     * and returns the fragments built so far.
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            for (int i = 0; i < tab_type.size(); i++) {
                Bundle b = new Bundle();
                b.putInt("position", i);
                b.putString("type", tab_type.get(i));
                fragments.add(Fragment.instantiate(CONTEXT, PagerFragment.class.getName(), b));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }

        return fragments;

    }

    /**
     * Drops the stored plans and hides the tabs and the pager. It runs when the operator changes,
     * when the lookup cannot set an operator, and when the plan list is empty.
     */
    private void Plan_Reset() {
        try {
            PlanConstant.TARIFFS_MOBILE = new ArrayList<>();
            findViewById(R.id.viewpagerrecharge).setVisibility(View.GONE);
            findViewById(R.id.tabs).setVisibility(View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // The static hooks let go of this screen once it is gone.
        if (AppConfig.MPIN == this) AppConfig.MPIN = null;
        if (AppConfig.SELECTLISTENER_MOBILE == this) AppConfig.SELECTLISTENER_MOBILE = null;
        if (AppConfig.OPSELECTLISTENER == this) AppConfig.OPSELECTLISTENER = null;
        if (PaymentSession.CALLBACKLISTENER == this) PaymentSession.CALLBACKLISTENER = null;
        super.onDestroy();
    }
}
