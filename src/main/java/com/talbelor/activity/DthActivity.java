/*
 * Runs the DTH recharge screen: it sets up the form for one operator, optionally looks up the
 * customer name, browses plans, prices the amount and sends the recharge. opcodechange finds the
 * operator's enabled DTH record in Constant.OP and layoutchange applies that record's labels,
 * limits and extra fields. Network replies come back to this same instance: customer info, plans
 * and offers through onStatus, and recharges through onRecharge. A recharge tap runs the
 * validators, picks wallet, gateway or a mix from the user's role and payment mode, and ends in
 * RechargeCallService, which feeds onRechargeCall.
 */
package com.talbelor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talbelor.R;
import com.talbelor.R.id;
import com.talbelor.appsession.SessionManager;
import com.talbelor.checkplan.DthPagerFragment;
import com.talbelor.checkplan.DthPlanListRequest;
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
import com.talbelor.plan.requestplan.DthCustInfoTariffsListRequest;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.RechargeRequest;
import com.talbelor.secure.PinListener;
import com.talbelor.secure.TransactionPinActivity;
import com.talbelor.utils.Constant;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for requests, recharges, PIN results, operator changes, plan
 * picks and payment callbacks, so every reply lands on the fields of this one instance.
 */
@SuppressLint("SetTextI18n")
public class DthActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, PinListener, RequestListener, UpdateListener, SelectListener, CallBackListener {

    /**
     * Prefix for the Crashlytics log lines written in the catch blocks.
     */
    public static final String TAG = "DthActivity";
    public PopupDialog dialog;
    public SessionManager session;
    /**
     * Provider type key: reloadBalance matches it against PROVIDER_TYPES, onRechargeCall uses it
     * for the PIN check, and it goes to the PIN screen. onCreate replaces it with the SELECTTYPE
     * extra whenever extras exist.
     */
    public String Type = "DTH";
    public Context CONTEXT;
    public TextView errorNumber,balance,input_op,input_op_circle;
    public EditText inputnumber;
    public TextView errorinputAmount;
    public EditText inputAmount;
    public Button recharge;
    public ImageView icon_img;
    public LinearLayout field1,field2;
    /**
     * opCode is the chosen operator's provider code and stays empty until one is chosen, which
     * validateOP rejects. opcodechange fills all three from the operator record.
     */
    public String selectoperator ="",opCode="",provdertypeid="";
    public String url_icon = "";
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    /**
     * Starts true and is cleared by the number watcher the first time the number's length equals
     * mnlengthmax; nothing in this class sets it back to true.
     */
    public boolean mToggle = true;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public MyFragmentPageAdapter myFragmentPageAdapter;
    public SelectListener selectListener;
    /**
     * Flags copied as strings from the operator record; only the exact value "true" turns the
     * customer-info step or the plan fetch on.
     */
    public String  ENABLE_DTHINFO = "",ENABLE_DTHPLAN = "";
    /**
     * Distinct plan types in first-seen order, one tab and one fragment for each.
     */
    public ArrayList<String> tab_type;
    /**
     * Defaults that apply until layoutchange copies the operator's limits. Both bounds are
     * inclusive: with min 1 and max 16, a 16-character number passes and a 17-character one fails.
     */
    public int mnlengthmin=1,mnlengthmax=16,minamt=1,maxamt=100000;
    /**
     * After layoutchange at most one of field1type_down and field1type_text is true, and
     * showfield1 is true exactly when one of them is. RechargeCallService and the validators
     * branch on these flags.
     */
    public boolean enablefetchbill=false,showfield1=false,field1type_down=false,field1type_text=false;
    public LinearLayout show_drop_field_one,show_drop_field_two;
    public TextView errorinputfield1;
    public EditText inputfield1,drop_field_one;
    public TextView errorinputfield2;
    public EditText inputfield2,drop_field_two;
    /**
     * Same scheme for field 2, plus the mandatory flags that the validators read; a hidden field
     * is never mandatory.
     */
    public boolean showfield2=false,field2type_down=false,field2type_text=false,field1ismandatory=false,field2ismandatory=false;
    /**
     * The operator's label for a dropdown field. It serves as the field hint, the search hint in
     * the picker and the alert text when nothing is picked.
     */
    public String select_drop_one="",select_drop_two="";
    /**
     * Each message becomes "invalid " plus the operator's label, for example "invalid Customer ID"
     * for a label "Customer ID".
     */
    public String invalidnumber = "invalid ";
    public String invalidf1 = "invalid ";
    public String invalidf2 = "invalid ";
    public String invalidamt = "invalid ";
    public PinListener pinListener = null;
    public UpdateListener opSelectListener = null;
    /**
     * Picker dialog views shared by both dropdowns; each dialog reassigns them when it opens, so
     * they point at the dialog opened last.
     */
    public EditText SEARCH_FIELD;
    public TextView dis_text,ifsc_select;
    public ListView lv;
    public ArrayAdapter<String> stringArrayAdapter;
    /**
     * Names of the current operator's dropdown options, rebuilt from Constant.ONE and
     * Constant.TWO, and narrowed while the picker search has text.
     */
    public ArrayList<String> _one,_two;
    /**
     * Balance of the wallet picked in reloadBalance, parsed from the session string; the combined
     * payment mode compares it with D_TOTAL.
     */
    public double BALANCE = 0;
    /**
     * TYPE_WALLET is "main" or "dmr" and goes to the payment screen. SELECT_CHECK holds the chosen
     * payment option: "Wallet" means pay from the wallet, and empty means nothing is chosen yet.
     */
    public String TYPE_WALLET = "main",SELECT_CHECK = "Wallet";
    public AlertDialog.Builder builder;
    public CallBackListener  callbacklistener;
    /**
     * Main-thread handler that delays the offer calculation while the amount is being typed.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The offer calculation still waiting to run; a newer valid amount cancels it before posting
     * its own.
     */
    public Runnable workRunnable;
    /**
     * D_TOTAL and DISCOUNT_AMT hold strings from the last offer reply, and D_TOTAL is the typed
     * amount until the reply for it arrives. dropone and droptwo hold the option values chosen in
     * the pickers.
     */
    public String dropone,droptwo,D_TOTAL = "00",DISCOUNT_AMT = "0";
    /**
     * Scrolling notice line, shown only when the session holds a notice.
     */
    public TextView marqueetext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is kept hidden when the screen opens, before any field takes focus.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_dth);
         session = new SessionManager(this);

         // Applies the session's display cutout handling to the window and its decor view.
         session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = DthActivity.this;
        requestListener = this;
        rechargeListener = this;
        pinListener = this;
        // Publishing this instance in static fields is how other screens reach its listener
        // methods. Each new instance of this screen overwrites them, and onDestroy clears the ones
        // that still hold this instance.
        AppConfig.MPIN = this;
        selectListener = this;
        AppConfig.SELECTLISTENER_DTH = this;
        opSelectListener = this;
        AppConfig.OPSELECTLISTENER = this;
        callbacklistener = this;
        PaymentSession.CALLBACKLISTENER = this;

        session = new SessionManager(CONTEXT);
        final Toolbar toolbar = findViewById(id.toolbar);
        toolbar.setTitle(getString(R.string.TITLE_DTH_HOME));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        // The back arrow only finishes this screen.
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        marqueetext = findViewById(id.marqueetext);
        // A notice must be longer than one character to be shown. It is parsed as legacy HTML, and
        // selecting the view lets a marquee-ellipsized single line scroll.
        if (session.getUSER_APP_NOTICE().length() > 1) {
            marqueetext.setVisibility(View.VISIBLE);
            marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE(), Html.FROM_HTML_MODE_LEGACY));
            marqueetext.setSingleLine(true);
            marqueetext.setSelected(true);
        } else {
            marqueetext.setVisibility(View.GONE);
        }

        balance = findViewById(id.balance);
        // Chooses the wallet and shows its balance before any operator is chosen.
        reloadBalance();


        icon_img = findViewById(id.icon);
        input_op = findViewById(id.input_op);
        input_op_circle = findViewById(id.input_op_circle);
        // The customer name line stays hidden until a customer-info reply fills it.
        findViewById(id.input_op_circle).setVisibility(View.GONE);
        inputnumber = findViewById(id.input_number);
        errorNumber = findViewById(id.errorNumber);
        // layoutchange adds more watchers to these same fields on each call, and the earlier ones
        // stay attached.
        inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
        inputAmount = findViewById(id.input_amount);
        errorinputAmount = findViewById(id.errorinputAmount);
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
        dis_text = findViewById(id.dis_text);
        viewPager = findViewById(id.viewpagerrecharge);
        tabLayout = findViewById(id.tabs);
        recharge = findViewById(id.recharge);

        // The operator panel, amount block and recharge button stay hidden until layoutchange
        // configures an operator.
        findViewById(id.op_layout).setVisibility(View.GONE);
        findViewById(id.recharge).setVisibility(View.GONE);

        findViewById(id.Amt).setVisibility(View.GONE);
        findViewById(id.change_op).setOnClickListener(this);


        // The operator comes from the launching intent. A missing OPCODE extra gives null, and the
        // exception from isEmpty is caught and reported below, so the form stays hidden.
        try {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Replaces the default "DTH" type with the caller's value.
                Type = (String) extras.get(AppConfig.SELECTTYPE);
                opCode = (String) extras.get(AppConfig.OPCODE);
                url_icon = (String) extras.get(AppConfig.OPICON);
                selectoperator = (String) extras.get(AppConfig.OPNAME);
                if (!opCode.isEmpty()) {
                    // opcodechange may replace the name and icon taken from the extras with the
                    // values from the matching operator record.
                    opcodechange(opCode);
                }
            }
        } catch(Exception e) {
            Log.e("Exception"," == " +e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onUpdate(SessionManager sessionManager, RechargeBean rechargeBean, String optcode, String opname, String opurl) {
        try {
            opCode = optcode;
            selectoperator = opname;
            url_icon = opurl;
            opcodechange(opCode);
        } catch(Exception e) {
            Log.e("Exception"," == " +e);
        }

    }


    /**
     * Configures the whole form from each Constant.OP record whose provider code equals opCode and
     * whose isenabled is "true". The loop has no break, so if several enabled records share the
     * code, the settings of the last one stand. The parameter is not what it matches on; opCode
     * is.
     */
    public final void layoutchange(String inputop) {
        try {

            // Shows the operator icon and name in the now visible operator panel.
            Picasso.get().load(url_icon).into(icon_img);
            input_op.setText(selectoperator);
            findViewById(id.op_layout).setVisibility(View.VISIBLE);
            // Rereads the balance from the session each time the form is rebuilt, for example
            // after a recharge.
            reloadBalance();

            findViewById(id.recharge).setOnClickListener(this);
            findViewById(id.mdi_customerinfo).setOnClickListener(this);

            // Each call adds a fresh watcher to both fields.
            inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
            inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

            show_drop_field_one = findViewById(id.show_drop_field_one);
            drop_field_one = findViewById(id.drop_field_one);
            findViewById(id.search).setOnClickListener(this);
            field1 = findViewById(id.field1);
            inputfield1 = findViewById(id.input_field1);
            errorinputfield1 = findViewById(id.errorinputfield1);
            show_drop_field_two = findViewById(id.show_drop_field_two);
            drop_field_two = findViewById(id.drop_field_two);
            findViewById(id.search_two).setOnClickListener(this);

            field2 = findViewById(id.field2);
            inputfield2 = findViewById(id.input_field2);
            errorinputfield2 = findViewById(id.errorinputfield2);

            // No list or no matching enabled record leaves the limits, labels and flags from the
            // previous operator or the defaults in place.
            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opCode)) {
                        if (Constant.OP.get(i).getIsenabled().equals("true")) {
                            inputnumber.setHint(Constant.OP.get(i).getMnlabel());
                            mnlengthmin = Constant.OP.get(i).getMnlengthmin();
                            mnlengthmax = Constant.OP.get(i).getMnlengthmax();
                            // Only "ALPHANUMERIC" and "NUMERIC" change the number's input type;
                            // any other value keeps the current one, unlike the extra fields,
                            // which fall back to text.
                            if (Constant.OP.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                                inputnumber.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (Constant.OP.get(i).getMndatatype().equals("NUMERIC")) {
                                inputnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            inputAmount.setHint(Constant.OP.get(i).getAmtlabel());
                            minamt = Constant.OP.get(i).getMinamt();
                            maxamt = Constant.OP.get(i).getMaxamt();


                            // A text box field 1 hides the dropdown row, takes the operator's
                            // label as its hint and takes its keyboard type from the data type,
                            // with text as the fallback.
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
                                }else{
                                    inputfield1.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                field1ismandatory =  Constant.OP.get(i).isField1ismandatory();
                            } else if (Constant.OP.get(i).getShowfield1().equals("true") && Constant.OP.get(i).getField1type().equals("dropdown")) {
                                showfield1 = true;
                                field1type_down = true;
                                field1type_text = false;
                                field1.setVisibility(View.GONE);
                                show_drop_field_one.setVisibility(View.VISIBLE);
                                select_drop_one = Constant.OP.get(i).getField1label();
                                drop_field_one.setHint(select_drop_one);
                                getArrayOne();
                                field1ismandatory =  Constant.OP.get(i).isField1ismandatory();
                            } else {
                                showfield1 = false;
                                field1ismandatory = false;
                                field1type_text = false;
                                field1.setVisibility(View.GONE);

                                field1type_down = false;
                                show_drop_field_one.setVisibility(View.GONE);
                            }


                            // Field 2 follows the same three cases as field 1, using its own views
                            // and flags.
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
                                }else{
                                    inputfield2.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                field2ismandatory =  Constant.OP.get(i).isField2ismandatory();
                            } else if (Constant.OP.get(i).getShowfield2().equals("true") && Constant.OP.get(i).getField2type().equals("dropdown")) {
                                showfield2 = true;
                                field2type_down = true;
                                field2type_text = false;
                                field2.setVisibility(View.GONE);
                                show_drop_field_two.setVisibility(View.VISIBLE);
                                select_drop_two = Constant.OP.get(i).getField2label();
                                drop_field_two.setHint(select_drop_two);
                                getArrayTwo();
                                field2ismandatory =  Constant.OP.get(i).isField2ismandatory();
                            } else {
                                showfield2 = false;
                                field2ismandatory = false;
                                field2type_down = false;
                                show_drop_field_two.setVisibility(View.GONE);
                                field2type_text = false;
                                field2.setVisibility(View.GONE);
                            }
                            // Copied from the record; nothing else in this class reads it.
                            enablefetchbill = Constant.OP.get(i).isEnablefetchbill();

                            // Rebuilt for each operator so the error text names the operator's own
                            // labels.
                            invalidnumber = "invalid "+Constant.OP.get(i).getMnlabel();
                            invalidf1 = "invalid "+Constant.OP.get(i).getField1label();
                            invalidf2 = "invalid "+Constant.OP.get(i).getField2label();
                            invalidamt = "invalid "+Constant.OP.get(i).getAmtlabel();

                            // Watchers that hide or set the extra fields' errors while typing.
                            inputfield1.addTextChangedListener(new MyTextWatcher(inputfield1));
                            inputfield2.addTextChangedListener(new MyTextWatcher(inputfield2));
                            // Read again here after opcodechange has already copied them from the
                            // first matching record.
                            ENABLE_DTHINFO = Constant.OP.get(i).getEnabledthinfo();
                            ENABLE_DTHPLAN = Constant.OP.get(i).getEnabledthplan();
                        }
                    }
                }
            }




            // With customer info enabled, the amount and recharge button stay hidden until a
            // customer-info reply arrives in onStatus. Otherwise they show at once and plans are
            // fetched if the operator enables them.
            if(ENABLE_DTHINFO.equals("true")){
                findViewById(id.mdi_customerinfo).setVisibility(View.VISIBLE);
                findViewById(id.Amt).setVisibility(View.GONE);
                findViewById(id.recharge).setVisibility(View.GONE);
            }else{
                findViewById(id.mdi_customerinfo).setVisibility(View.GONE);
                findViewById(id.Amt).setVisibility(View.VISIBLE);
                findViewById(id.recharge).setVisibility(View.VISIBLE);
                if(ENABLE_DTHPLAN.equals("true")){
                    dthplan();
                }
            }



        } catch (Exception e) {
            Log.e("Exception"," == " +e);

        }


    }


    /**
     * Picks the wallet and shows its balance. Without a provider type list, the separate-balance
     * preference chooses "dmr" or "main". Otherwise each entry whose type equals Type decides by
     * usemainwallet; if no entry matches, the wallet and balance from before stay. A balance that
     * fails to parse is caught, leaving BALANCE unchanged.
     */
    public void reloadBalance(){
        try {
            if (Constant.PROVIDER_TYPES == null || Constant.PROVIDER_TYPES.isEmpty()) {
                if(session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    TYPE_WALLET = "dmr";
                    BALANCE = Double.parseDouble(session.getDMRBAL());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                }else{
                    TYPE_WALLET = "main";
                    BALANCE =Double.parseDouble(session.getUSER_BALANCE());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                }
            } else {
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(Type)) {
                        // For example, usemainwallet "true" selects the main wallet, and any other
                        // value selects "dmr".
                        if (Constant.PROVIDER_TYPES.get(i).getUsemainwallet().equals("true")) {
                            TYPE_WALLET = "main";
                            BALANCE =Double.parseDouble(session.getUSER_BALANCE());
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
            Log.e("Exception"," == " +e);
        }
    }



    @SuppressLint("SetTextI18n")
    public void RechargeCallService() {
        try {
            // After layoutchange a shown field has exactly one type flag set, so one of these four
            // branches always runs when both fields are shown.
            if(showfield1 && showfield2){
                if(field1type_down && field2type_down){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, droptwo);
                }else  if(field1type_down && field2type_text){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, inputfield2.getText().toString().trim());
                }else if(field1type_text && field2type_down){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), droptwo);
                } else if(field1type_text && field2type_text){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), inputfield2.getText().toString().trim());
                }
            }else  if(showfield1 ){
                if(field1type_text){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, inputfield1.getText().toString().trim(), "");
                }else if(field1type_down){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, dropone, "");
                }else{
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                }
            }else if(showfield2 ){
                if(field2type_text){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", inputfield2.getText().toString().trim());
                }else if(field2type_down){
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", droptwo);
                }else{
                    onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                }
            }else{
                onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Opens the operator picker with FIELD1 "1", hides the customer name and clears any
            // plans; the new operator comes back through onUpdate.
            if (v.getId() == id.change_op) {
                findViewById(id.input_op_circle).setVisibility(View.GONE);
                final Intent intent = new Intent(CONTEXT, OperatorsSelectActivity.class);
                intent.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.TITLE_DTH_HOME));
                intent.putExtra(AppConfig.SELECTTYPE, AppConfig.DTH);
                intent.putExtra(AppConfig.FIELD1, "1");
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Plan_Reset();
            }
            else if(v.getId() == R.id.mdi_customerinfo){
                if(validateNumber()){
                    tariffsdth(AppConfig.PLAN_URL + session.getTariffsURL_DTHINFO().replaceAll(AppConfig.MPLAN_TOKEN_R, session
                            .getUSER_API_TOKEN()).replaceAll(AppConfig.MPLAN_NO_R, inputnumber.getText().toString().trim()).replaceAll(AppConfig.MPLAN_OP_R, opCode).replaceAll(" ", "%20"));
                }
        }else if(v.getId() == R.id.search){
                // The picker opens only when option data exists.
                try {
                    if(Constant.ONE != null && Constant.ONE.size()>0) {
                        createCustomDialog(CONTEXT);
                    }
                }catch(Exception  e){
                    Log.e("Exception"," == " +e);
                }
            }else if(v.getId() == R.id.search_two){
                try {
                    if(Constant.TWO != null && Constant.TWO.size()>0) {
                        createCustomDialogTwo(CONTEXT);
                    }
                }catch(Exception  e){
                    Log.e("Exception"," == " +e);
                }
            }else if(v.getId() == R.id.recharge){
                // The validators run in order, and && stops at the first failure, so only that one
                // shows its error: operator, number, dropdown 1, text 1, dropdown 2, text 2,
                // amount.
                try {
                    if(validateOP() && validateNumber() && validatedropOne() && validateTextOne() && validatedropTwo() && validateTextTwo() && validateAmount()){
                        // Only the "Member" role goes through the payment-mode choice; every other
                        // role confirms and pays from the wallet.
                        if(session.getUSER_ROLE().equals("Member")){
                            // In the gateway-only and separate modes the chooser opens as long as
                            // a gateway or native UPI is enabled; otherwise a toast asks for it.
                            if (session.defaultpaymentmode().equals("gateway")) {
                                if (session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")) {
                                    // The gateway amount is the discounted total from the
                                    // "DIS" reply. Until it arrives D_TOTAL is the typed amount.
                                    MoneyDialog(Double.valueOf(D_TOTAL));
                                } else {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                }
                            }else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                                if (session.getPrefenablepg().equals("true")|| session.enableupinative().equals("true")) {
                                   MoneyDialog(Double.valueOf(D_TOTAL));
                                } else {
                                    Toast.makeText(CONTEXT,R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                }
                            }else if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                                if (session.getPrefenablepg().equals("true") || session.enableupinative().equals("true")) {
                                    if(BALANCE <Double.parseDouble(D_TOTAL)){
                                        MoneyDialog(Double.parseDouble(D_TOTAL)-BALANCE);
                                    }else {
                                        // The heading shows the typed amount, not the discounted
                                        // total.
                                        PopupDialog.getInstance(CONTEXT)
                                                .setStyle(Styles.STANDARD)
                                                .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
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
                                                        // discount text.
                                                        inputnumber.setText("");
                                                        inputAmount.setText("");
                                                        dis_text.setText("");
                                                    }
                                                });
                                    }
                                } else {
                                    Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                }
                            } else {


                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.STANDARD)
                                        .setHeading(selectoperator +"\n"+inputnumber.getText().toString().trim()+"\n"+ AppConfig.RUPEE_SIGN +inputAmount.getText().toString().trim() )
                                        .setDescription(getString(R.string.disclaimer_dth))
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
                                                inputnumber.setText("");
                                                inputAmount.setText("");
                                                dis_text.setText("");
                                            }
                                        });


                            }
                        }else{

                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.STANDARD)
                                    .setHeading(selectoperator +"\n"+inputnumber.getText().toString().trim()+"\n"+AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                    .setDescription(getString(R.string.disclaimer_dth))
                                    .setPopupDialogIcon(icon_img.getDrawable())
                                    .setPositiveButtonText( getResources().getString(R.string.recharge))
                                    .setNegativeButtonText( getResources().getString(R.string.negative))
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
                                            inputnumber.setText("");
                                            inputAmount.setText("");
                                            dis_text.setText("");
                                        }
                                    });

                        }

                    }
                    // The keyboard is hidden after every recharge tap, whether or not validation
                    // passed.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                } catch (Exception e) {
                    Log.e("Exception"," == " +e);
                    FirebaseCrashlytics.getInstance().log(TAG +"  rechclk()");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }catch (Exception er){
            Log.e("Exception"," == " +er);
            FirebaseCrashlytics.getInstance().log(TAG +"  onClk");
            FirebaseCrashlytics.getInstance().recordException(er);
        }

    }


    /**
     * Rejects an empty number, the literal text "null", and a trimmed length outside mnlengthmin
     * to mnlengthmax. With min 10 and max 12, a 9-character number fails and a 10-character one
     * passes.
     */
    private boolean validateNumber() {
        try {
            if (inputnumber.getText().toString().trim().isEmpty() || inputnumber.getText().toString().trim().equals("null")) {
                errorNumber.setText( invalidnumber);
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else {
                if(inputnumber.getText().toString().trim().length() < mnlengthmin){
                    errorNumber.setText( invalidnumber);
                    errorNumber.setVisibility(View.VISIBLE);
                    requestFocus(inputnumber);
                    return false;
                }else if(inputnumber.getText().toString().trim().length() > mnlengthmax){
                    errorNumber.setText( invalidnumber);
                    errorNumber.setVisibility(View.VISIBLE);
                    requestFocus(inputnumber);
                    return false;
                } else {
                    errorNumber.setVisibility(View.GONE);
                }
                // A valid number also takes focus, which brings up the keyboard.
                requestFocus(inputnumber);
                return true;
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }


    /**
     * Parses the trimmed amount as a double and checks it against the inclusive operator limits.
     * With minamt 10 and maxamt 5000, "9.5" and "5000.01" fail while "10" passes. Text that does
     * not parse lands in the catch, which shows the error and returns false. An empty amount shows
     * the error without moving focus.
     */
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().isEmpty() || inputAmount.getText().toString().trim().equals("null")) {
                errorinputAmount.setText( invalidamt);
                errorinputAmount.setVisibility(View.VISIBLE);
                return false;
            } else {
                // Converting through a string yields the same value as widening the int limit to
                // double.
                if(Double.parseDouble(inputAmount.getText().toString().trim())<Double.parseDouble(Integer.toString(minamt) )){
                    errorinputAmount.setText( invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                }else if(Double.parseDouble(inputAmount.getText().toString().trim())>Double.parseDouble(Integer.toString(maxamt)) ){
                    errorinputAmount.setText( invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else {
                    errorinputAmount.setVisibility(View.GONE);
                }
                return true;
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
     * An empty opCode means no operator was set up, so an alert asks for it again. A null opCode
     * is caught and also fails.
     */
    private boolean validateOP() {

        try {
            if (opCode.equals("") ) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.select_op_again));
                return false;
            }else{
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
     * Reads the dropdown's shown name, which only a tap in the picker list sets, when field 1 is a
     * mandatory dropdown. The alert text is the field's label.
     */
    public final boolean validatedropOne() {

        try {
            if (field1ismandatory && field1type_down && drop_field_one.getText().toString().trim().length() < 1) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops),select_drop_one);
                return false;
            }else{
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
     * A mandatory field 1 text box needs at least one non-space character.
     */
    public final boolean validateTextOne() {

        try {
            if (field1ismandatory && field1type_text) {
                if (inputfield1.getText().toString().trim().length() < 1) {
                    errorinputfield1.setText( invalidf1);
                    errorinputfield1.setVisibility(View.VISIBLE);
                    requestFocus(inputfield1);
                    return false;
                }
                else {
                    errorinputfield1.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The field 2 counterpart of validatedropOne: a mandatory dropdown needs a picked name, and
     * the alert shows the field's label.
     */
    public final boolean validatedropTwo() {

        try {
            if (field2ismandatory && field2type_down && drop_field_two.getText().toString().trim().length() < 1) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops),select_drop_two);
                return false;
            }else{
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
     * The field 2 counterpart of validateTextOne, using invalidf2 as the error text.
     */
    public final boolean validateTextTwo() {

        try {
            if (field2ismandatory && field2type_text) {
                if (inputfield2.getText().toString().trim().length() < 1) {
                    errorinputfield2.setText( invalidf2);
                    errorinputfield2.setVisibility(View.VISIBLE);
                    requestFocus(inputfield2);
                    return false;
                }
                else {
                    errorinputfield2.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Forces the keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Rebuilds the form for the current operator with layoutchange.
     */
    @Override
    public void PinAuth(SessionManager sessionManager, String url, String pin,Map<String, String> params) {
        try {
            layoutchange(opCode);
        } catch (Exception e) {
            Log.e("Exception"," == " +e);
            FirebaseCrashlytics.getInstance().log(TAG +"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Starts the customer-info request. The progress dialog is kept in dialog so onStatus can
     * dismiss it, and the reply reaches onStatus through requestListener. Without a network it
     * shows an alert instead.
     */
    public final void tariffsdth(String url) {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0,false);
                HashMap<String, String> params = new HashMap<>();
                DthCustInfoTariffsListRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch(Exception e) {
            Log.e("Exception"," == " +e);
            FirebaseCrashlytics.getInstance().log(TAG +"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }




    /**
     * Dismisses any progress dialog, then branches on the reply type: "SUCCESS" for customer info,
     * "SUCCESS_DUMM" to go on without a name, "DTHPLAN" for plans, "DIS" for the offer, and an
     * alert for anything else.
     */
    @Override
    public void onStatus(String typemes, String msg) {
        try {
            if (dialog != null) {
                dialog.dismissDialog();
            }

            // A customer-info reply shows the name only when status is "1" and records exist; in
            // every "SUCCESS" case the amount and recharge button appear and plans are fetched if
            // enabled.
            if(typemes.equals("SUCCESS")) {
                JSONObject json = new JSONObject(msg);
                String status = "0";

                if (json.has("tel")) {
                    json.getString("tel");
                }

                if (json.has("operator")) {
                    json.getString("operator");
                }

                // A reply without a status counts as "0", which hides the name line.
                if (json.has("status")) {
                    status = json.getString("status");
                }



                if(status.equals("1")) {
                if (json.has("records")) {
                    JSONArray jsonArray = new JSONArray(json.getString("records"));

                    // Each record overwrites the same line, so the last record's name is shown; a
                    // record without customerName shows "Name : " with nothing after it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);

                        String customerName = "";





                        if (jObj.has("customerName")) {
                            customerName = jObj.getString("customerName");
                        }

                        findViewById(id.input_op_circle).setVisibility(View.VISIBLE);
                        input_op_circle.setText("Name : " + customerName);


                    }
                }
            } else{
                        // When status is not "1", the name line is hidden.
                        findViewById(id.input_op_circle).setVisibility(View.GONE);
                    }
                    findViewById(id.mdi_customerinfo).setVisibility(View.GONE);
                    findViewById(id.Amt).setVisibility(View.VISIBLE);
                    findViewById(id.recharge).setVisibility(View.VISIBLE);
                    if (ENABLE_DTHPLAN.equals("true")) {
                        dthplan();
                    }


            }else if( typemes.equals("SUCCESS_DUMM")) {
                findViewById(id.mdi_customerinfo).setVisibility(View.GONE);
                findViewById(id.Amt).setVisibility(View.VISIBLE);
                findViewById(id.recharge).setVisibility(View.VISIBLE);
                if(ENABLE_DTHPLAN.equals("true")){
                    dthplan();
                }
            }else if(typemes.equals("DTHPLAN")) {
                DTH_Plan_Browse();
            }else if( typemes.equals("DIS")) {
                JSONObject json = new JSONObject(msg);

                DISCOUNT_AMT = "0";
                D_TOTAL = "0";

                if (json.has("ddiscount")) {
                    DISCOUNT_AMT = json.getString("ddiscount");
                }

                if (json.has("dtotal")) {
                    D_TOTAL = json.getString("dtotal");
                }
                dis_text.setText(Html.fromHtml("Discount<br><font color='#009900'> ₹ " + DISCOUNT_AMT + "</font>", Html.FROM_HTML_MODE_LEGACY));
                recharge.setText(getString(R.string.rech_pay)  + "  " +AppConfig.RUPEE_SIGN + D_TOTAL);
            }else {
                // "FAILED" and "ERROR" use the generic oops heading; any other type becomes the
                // heading itself.
                if(typemes.equals("FAILED")) {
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
                }else if(typemes.equals("ERROR")){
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


                }else{
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.ALERT)
                            .setHeading(typemes)
                            .setDescription(msg)
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                }


            }
        } catch (Exception er) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(er);
            Log.e("Exception"," == " +er);
        }
    }

    // Asks for the transaction PIN when enabled, otherwise sends the recharge request directly
    private void onRechargeCall(final String MN, final String AMT, String OPCODE, String field1Value, String field2Value) {
        // The PIN screen is used only when the per-type setting is "true" and the settings
        // response also enables the PIN.
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                if(SessionManager.getEnablePinCode(Type).equals("true") && session.SETTINGS_RESPONSE().isEnablepin()){
                    // Summary text for the PIN screen, sent as the TEXT extra.
                    String MESSAGE = "Operator : " + selectoperator + "\nDTH Number : " + MN + "\nAmount " +  AppConfig.RUPEE_SIGN + AMT;
                    // The PIN path finishes this activity after starting TransactionPinActivity.
                    // FIELD3 to FIELD10 travel as "0", and CUSTMN and CIRCLEID as "".
                    final Intent intent = new Intent(CONTEXT, TransactionPinActivity.class);
                    intent.putExtra(AppConfig.TYPE, Type);
                    intent.putExtra(AppConfig.MN, MN);
                    intent.putExtra(AppConfig.OP, OPCODE);
                    intent.putExtra(AppConfig.AMT, AMT);
                    intent.putExtra(AppConfig.CUSTMN, "");
                    intent.putExtra(AppConfig.FIELD1, field1Value);
                    intent.putExtra(AppConfig.FIELD2, field2Value);
                    intent.putExtra(AppConfig.FIELD3, "0");
                    intent.putExtra(AppConfig.FIELD4, "0");
                    intent.putExtra(AppConfig.FIELD5, "0");
                    intent.putExtra(AppConfig.FIELD6, "0");
                    intent.putExtra(AppConfig.FIELD7, "0");
                    intent.putExtra(AppConfig.FIELD8, "0");
                    intent.putExtra(AppConfig.FIELD9, "0");
                    intent.putExtra(AppConfig.FIELD10, "0");
                    intent.putExtra(AppConfig.OPICON, url_icon);
                    intent.putExtra(AppConfig.CIRCLEID, "");
                    intent.putExtra(AppConfig.TEXT,MESSAGE);
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).finish();
                    inputnumber.setText("");
                    inputAmount.setText("");
                    dis_text.setText("");
                }else {
                    // Without a PIN it sends the recharge itself: token, number, operator, amount,
                    // both fields and the JSON format. The progress dialog stays open until
                    // onRecharge dismisses it.
                    dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0,false);
                    Map<String, String> param = new HashMap<>();
                    param.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    param.put(AppConfig.MN, MN);
                    param.put(AppConfig.OP, OPCODE);
                    param.put(AppConfig.AMT, AMT);
                    param.put(AppConfig.FIELD1, field1Value);
                    param.put(AppConfig.FIELD2, field2Value);
                    param.put(AppConfig.FORMAT, AppConfig.JSON);

                    // The reply arrives in onRecharge through rechargeListener.
                    RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, param);
                }
            } else {
                // Without a network only an alert is shown, and the form keeps its values.
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));

            }
        } catch(Exception e) {
            Log.e("Exception"," == " +e);
            FirebaseCrashlytics.getInstance().log(TAG +"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onRecharge(String RESPONSE_STATUS, String MESSAGE, RechargeBean rechargeBean) {
        try {
            if(dialog!= null){dialog.dismissDialog();}



            if (RESPONSE_STATUS.equals("RECHARGE") && rechargeBean != null) {
                if(rechargeBean.getStatus().equals("SUCCESS")){
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.SUCCESS)
                            .setHeading(rechargeBean.getStatus())
                            .setDescription(rechargeBean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });


                }else if(rechargeBean.getStatus().equals("PENDING")){
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.SUCCESS)
                            .setHeading(rechargeBean.getStatus())
                            .setDescription(rechargeBean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                }else if(rechargeBean.getStatus().equals("FAILED")){

                    PopupDialog.getInstance(this)
                            .setStyle(Styles.FAILED)
                            .setHeading(rechargeBean.getStatus())
                            .setDescription(rechargeBean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });


                }else{
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.ALERT)
                            .setHeading(rechargeBean.getStatus())
                            .setDescription(rechargeBean.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });



                }
                // After a recharge reply the form is cleared and rebuilt. With customer info
                // enabled, layoutchange hides the amount and button again until another lookup;
                // without it, plans are fetched again if enabled.
                inputnumber.setText("");
                inputAmount.setText("");
                dis_text.setText("");
                layoutchange(opCode);
            }  else if (RESPONSE_STATUS.equals("ERROR")) {

                PopupDialog.getInstance(this)
                        .setStyle(Styles.ALERT)
                        .setHeading(getString(R.string.oops))
                        .setDescription(MESSAGE)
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
                        .setHeading(RESPONSE_STATUS)
                        .setDescription(MESSAGE)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                            }
                        });

            }
        } catch (Exception e) {
            Log.e("Exception"," == " +e);
            FirebaseCrashlytics.getInstance().log(TAG +"  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    @Override
    public void onSelect(String amt, String type, String mn) {
        try {
            if (amt != null && amt.length() > 0) {
                findViewById(id.Amt).setVisibility(View.VISIBLE);
                inputAmount.setText(amt);
                inputAmount.setSelection(inputAmount.length());
                requestFocus(inputAmount);
            }
        } catch (Exception e) {
            Log.e("Exception"," == " +e);
            FirebaseCrashlytics.getInstance().log(TAG );
            FirebaseCrashlytics.getInstance().recordException(e );
        }
    }

    /**
     * One watcher class serves every field and branches on the watched view's id: the number and
     * the extra fields react in onTextChanged, and the amount in afterTextChanged.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("NonConstantResourceId")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the number hides its error; the error is not rechecked while typing, only
            // on the recharge tap.
            if (view.getId() == id.input_number) {
                try {
                    if (inputnumber.getText().toString().trim().isEmpty()) {
                        errorNumber.setVisibility(View.GONE);
                    } else {

                        if (inputnumber.getText().toString().toLowerCase(Locale.getDefault()).length() == mnlengthmax  && mToggle ) {
                            mToggle = false;
                        }


                    }
                } catch (Exception e) {
                    Log.e("Exception"," == " +e);
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }  else if (view.getId() == id.input_field1) {
                try {
                    if (inputfield1.getText().toString().trim().isEmpty()) {
                        errorinputfield1.setVisibility(View.GONE);
                    }else{
                        validateTextOne();
                    }
                } catch (Exception e) {
                    Log.e("Exception"," == " +e);
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (view.getId() == id.input_field2) {
                try {
                    if (inputfield2.getText().toString().trim().isEmpty()) {
                        errorinputfield2.setVisibility(View.GONE);
                    }else{
                        validateTextTwo();
                    }
                } catch (Exception e) {
                    Log.e("Exception"," == " +e);
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        /**
         * Only the amount field reacts here. A valid amount starts the debounced offer
         * calculation.
         */
        public void afterTextChanged(final Editable s) {

            try {
                if (view.getId() == id.input_amount) {
                    // Clearing the amount hides its error and restores the plain pay label.
                    if (inputAmount.getText().toString().trim().isEmpty()) {
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.rech_pay));
                    } else {
                        // A lone "0" is wiped, and that change runs this watcher again with empty
                        // text.
                        if(s.toString().equals("0")){
                            inputAmount.setText("");
                            dis_text.setText("");
                        }

                        // Only an amount within the operator's limits is priced. For example,
                        // typing "4", "45" and "450" within two seconds cancels the first two
                        // runs, so only one offer call is made, for "450".
                        if(validateAmount()) {
                            // Until the offer reply for this amount arrives, the total is the amount.
                            D_TOTAL = s.toString();

                            // Cancelling the pending run keeps a single calculation in flight per
                            // typing burst.
                            if (workRunnable != null) {
                                handler.removeCallbacks(workRunnable);
                            }

                            // The runnable reads s when it runs, not when it is posted, so it sees
                            // the text from after the delay.
                            workRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    String amount = s.toString();
                                    if (!amount.isEmpty()) {
                                        // The offer reply comes back to onStatus through
                                        // requestListener.
                                        new PaymentSession(CONTEXT ).CalculateOffers(amount,opCode,requestListener);
                                    }
                                }
                            };

                            // Schedule the new work to run after a delay
                            handler.postDelayed(workRunnable, 2000);
                        }
                    }
                }
            }catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG + " afterTextChanged");
                FirebaseCrashlytics.getInstance().recordException(e);
            }



        }
    }


    /**
     * Collects, in Constant.ONE order, the names of entries whose id equals opCode; duplicates are
     * kept. Since k always equals the list size, add(k, ...) appends.
     */
    public final void getArrayOne() {
        _one = new ArrayList<>();
        int k = 0;

        if (Constant.ONE != null && Constant.ONE.size() > 0) {
            for (int i = 0; i < Constant.ONE.size(); i++) {
                if (Constant.ONE.get(i).getId().equals(opCode)) {
                    _one.add(k, Constant.ONE.get(i).getName());
                    k++;
                }
            }
        }
    }

    /**
     * Opens the field 1 picker: a search box over this operator's option names. A tapped row sets
     * the field and dropone at once, and both buttons only close the dialog.
     */
    public void createCustomDialog(Context context) {
        try {



            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            getArrayOne();
            ifsc_select = dialogLayout.findViewById(id.ifsc_select);
            lv = dialogLayout.findViewById(id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, _one);
            SEARCH_FIELD = dialogLayout.findViewById(id.search_field);
            SEARCH_FIELD.setHint(select_drop_one);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // An empty query shows all of this operator's names again.
                    if (charSequence.length() == 0) {
                        getArrayOne();
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    } else {
                        // The full list is rebuilt before each filter, so deleting characters
                        // widens the result. The match is a case-insensitive substring: names
                        // "Gold", "Silver" and "Gold Plus" with query "gol" leave "Gold" and "Gold
                        // Plus".
                        getArrayOne();

                        ArrayList<String> templist = new ArrayList<>(_one.size());

                        for (int i_c = 0; i_c < _one.size(); i_c++) {
                            String searchitem = (_one.get(i_c));
                            if (searchitem.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                templist.add(searchitem);
                            }
                        }
                        // _one becomes the filtered list so a tap's position indexes the rows that
                        // are shown.
                        _one.clear();
                        _one = templist;
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _one));
                    }
                    stringArrayAdapter.notifyDataSetChanged();

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // The first adapter wraps _one as it stands when the dialog opens.
            lv.setAdapter(stringArrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The tapped row is mapped back by its shown name among this operator's
                    // entries of Constant.ONE. The first equal name wins, and its value becomes
                    // dropone.
                    if (Constant.ONE != null && Constant.ONE.size() > 0) {
                        for (int i = 0; i < Constant.ONE.size(); i++) {
                            if (Constant.ONE.get(i).getId().equals(opCode) && Constant.ONE.get(i).getName().equals(_one.get(position))) {
                                drop_field_one.setText(Constant.ONE.get(i).getName());
                                dropone = Constant.ONE.get(i).getValue();
                                ifsc_select.setText(Constant.ONE.get(i).getValue());

                                break;
                            }
                        }
                    }
                }
            });



            // Both buttons have empty handlers and simply close the dialog; the choice is already
            // made when a row is tapped.
            builder = new AlertDialog.Builder(context)
                    .setView(dialogLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();


        }catch (Exception ex){
            Log.e("Exception"," == " + ex);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    /**
     * Field 2 counterpart of getArrayOne, reading Constant.TWO into _two.
     */
    public final void getArrayTwo() {
        _two = new ArrayList<>();
        int k = 0;

        if (Constant.TWO != null && Constant.TWO.size() > 0) {
            for (int i = 0; i < Constant.TWO.size(); i++) {
                if (Constant.TWO.get(i).getId().equals(opCode)) {
                    _two.add(k, Constant.TWO.get(i).getName());
                    k++;
                }
            }
        }
    }

    /**
     * Field 2 picker, built like the field 1 picker and reusing the shared dialog fields, with the
     * choice landing in drop_field_two and droptwo.
     */
    public void createCustomDialogTwo(Context context) {
        try {



            View dialogLayout = View.inflate(context, R.layout.abc_unit, null);
            getArrayTwo();
            ifsc_select = dialogLayout.findViewById(id.ifsc_select);
            lv = dialogLayout.findViewById(id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, _two);
            SEARCH_FIELD = dialogLayout.findViewById(id.search_field);
            SEARCH_FIELD.setHint(select_drop_two);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The same empty-query reset and case-insensitive filter as in the field 1
                    // picker.
                    if (charSequence.length() == 0) {
                        getArrayTwo();
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _two));
                    } else {
                        getArrayTwo();

                        ArrayList<String> templist = new ArrayList<>(_two.size());

                        for (int i_c = 0; i_c < _two.size(); i_c++) {
                            String searchitem = (_two.get(i_c));
                            if (searchitem.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                templist.add(searchitem);
                            }
                        }
                        // _two is replaced so tap positions match the filtered rows.
                        _two.clear();
                        _two = templist;
                        lv.setAdapter(new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _two));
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
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    if (Constant.TWO != null && Constant.TWO.size() > 0) {
                        for (int i = 0; i < Constant.TWO.size(); i++) {
                            // Same lookup as for field 1: by shown name among this
                            // operator's entries of Constant.TWO, first match wins.
                            if (Constant.TWO.get(i).getId().equals(opCode) && Constant.TWO.get(i).getName().equals(_two.get(position))) {
                                drop_field_two.setText(Constant.TWO.get(i).getName());
                                droptwo = Constant.TWO.get(i).getValue();
                                ifsc_select.setText(Constant.TWO.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });



            // The buttons only close the dialog; a tapped row has already applied the choice.
            builder = new AlertDialog.Builder(context)
                    .setView(dialogLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();


        }catch (Exception ex){
            Log.e("Exception"," == " + ex);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * Looks for the first Constant.OP record with this code, provider type "DTH" and isenabled
     * "true", copies its identity and flags, and rebuilds the form. Without such a record nothing
     * changes, and the screen keeps its previous operator or stays hidden.
     */
    public final void opcodechange(String opcd) {

        try {

            if (Constant.OP != null && Constant.OP.size() > 0) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opcd)) {
                        if (Constant.OP.get(i).getProvidertype().equals("DTH") && Constant.OP.get(i).getIsenabled().equals("true")) {
                            opCode = Constant.OP.get(i).getProvidercode();
                            selectoperator = Constant.OP.get(i).getProvidername();
                            url_icon = Constant.OP.get(i).getProvidericon();
                            // Kept from the record; nothing else in this class reads it.
                            provdertypeid = Constant.OP.get(i).getId();
                            ENABLE_DTHINFO = Constant.OP.get(i).getEnabledthinfo();
                            ENABLE_DTHPLAN = Constant.OP.get(i).getEnabledthplan();
                            layoutchange(opCode);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Exception"," == " +e);
        }
    }





    /**
     * Shows the payment chooser for the given amount, listing the gateways and a wallet row
     * according to the payment mode. The pay button confirms, then either recharges from the
     * wallet or opens the payment screen.
     */
    @SuppressLint("SetTextI18n")
    public final void MoneyDialog(Double data) {
        try {
            // The choice starts empty; only the separate mode preselects "Wallet", and in the
            // other modes a gateway must be tapped before pay goes ahead.
            SELECT_CHECK = "";
            // "#.00" always gives two decimals and drops a zero integer part: 150 becomes "150.00"
            // and 0.5 becomes ".50". The separator follows the default locale.
            String UPI_AMT  =new DecimalFormat("#.00").format(data);

            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);

            TextView wallet = dialog.findViewById(R.id.text_wallet);
            wallet.setText(getString(R.string.app_name)+" Wallet");

            TextView wallet_balance = dialog.findViewById(R.id.wallet_balance);
            wallet_balance.setText(AppConfig.RUPEE_SIGN+BALANCE);

            // The gateway-only mode hides the wallet row.
            if(session.defaultpaymentmode().equals("gateway")){
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            }else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);

            }
            if(session.defaultpaymentmode().equals("walletandgatewaycombine")){
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            }else if( session.defaultpaymentmode().equals("walletandgatewayseparate")){
                SELECT_CHECK = "Wallet";
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            }else{
                if(BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())){
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.VISIBLE);
                }else {
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
                }
            }
            final PaymentSession paymentSession = new PaymentSession(CONTEXT);
            // The same argument is passed again when the wallet row is tapped, which restores this
            // first list.
            final List LIST = paymentSession.getUPIList(500000);
            RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
            // Each gateway row shows the formatted amount.
            final GatewayAdapter adapter = new GatewayAdapter(CONTEXT, LIST, AppConfig.RUPEE_SIGN + UPI_AMT);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CONTEXT);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);


            // Tapping a gateway refilters the list by that row's id and makes its select_name the
            // choice. The wallet marker stays visible only in the combined mode.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    adapter.filter(paymentSession.getUPIList(((PaymentTabBean) LIST.get(position)).getId()));
                    if(session.defaultpaymentmode().equals("walletandgatewaycombine")){
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);

                    }else {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    }

                    SELECT_CHECK = ((PaymentTabBean) LIST.get(position)).getSelect_name();
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // Tapping the wallet row restores the first list and shows the marker; SELECT_CHECK
            // keeps its current value.
            dialog.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.filter(paymentSession.getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                }
            });





            View button = dialog.findViewById(R.id.pay);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no choice yet, only a toast appears and the chooser stays open.
                    if (!SELECT_CHECK.equals("")) {
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.STANDARD)
                                .setHeading(selectoperator +"\n"+inputnumber.getText().toString().trim()+"\n"+ AppConfig.RUPEE_SIGN +inputAmount.getText().toString().trim())
                                .setDescription(getString(R.string.disclaimer_dth))
                                .setPopupDialogIcon(icon_img.getDrawable())
                                .setPositiveButtonText(getResources().getString(R.string.recharge))
                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onPositiveClicked(Dialog dialog1) {
                                        super.onPositiveClicked(dialog1);

                                        // "Wallet" recharges at once. Any other choice opens the
                                        // payment screen with the gateway name, the formatted
                                        // amount and the wallet type, and the recharge then waits
                                        // for callback on this instance.
                                        if(SELECT_CHECK.equals("Wallet")){
                                            RechargeCallService();
                                        }else {
                                            final Intent intent = new Intent(CONTEXT, PaymentManager.class);
                                            intent.putExtra(PaymentSession.UPI_PG_TYPE, SELECT_CHECK);
                                            intent.putExtra(PaymentSession.AMT, UPI_AMT);
                                            intent.putExtra(PaymentSession.TYPE, TYPE_WALLET);
                                            ((Activity) CONTEXT).startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClicked(Dialog dialog1) {
                                        super.onNegativeClicked(dialog1);
                                        inputnumber.setText("");
                                        inputAmount.setText("");
                                        dis_text.setText("");
                                    }
                                });
                    } else {
                        Toast.makeText(CONTEXT, "Please Select gateway..", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // The chooser is shown only after every listener is attached.
            dialog.show();
        }catch (Exception exception){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    @Override
    public void callback(String type, String msg, String title, JsonObject jsonObject) {
        try {
            RechargeCallService();
        } catch(Exception e) {
            Log.e("Exception"," == " +e);
        }
    }




    /**
     * Requests the operator's plans. The URL fills the token and operator placeholders in the
     * session template and turns spaces into %20. The reply comes to onStatus, where "DTHPLAN"
     * leads to DTH_Plan_Browse.
     */
    public final void dthplan() {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0,false);
                String url;
                url = AppConfig.PLAN_URL + session.getTariffsURL_DTH().replaceAll(AppConfig.MPLAN_TOKEN_R, session.getUSER_API_TOKEN())
                        .replaceAll(AppConfig.MPLAN_OP_R, opCode).replaceAll(" ", "%20");

                HashMap<String, String> params = new HashMap<>();
                DthPlanListRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);

            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception er) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(er);
            Log.e("Exception"," == " +er);
        }
    }



    /**
     * Turns the loaded plans into tabs: each distinct type, in first-seen order, gets one tab.
     * Types "Monthly", "Yearly" and "Monthly" give two tabs. With no plans, Plan_Reset hides the
     * pager and tabs.
     */
    public final void DTH_Plan_Browse() {
        try {
            if (PlanConstant.TARIFFS_DTH.size() > 0) {
                findViewById(id.viewpagerrecharge).setVisibility(View.VISIBLE);
                findViewById(id.tabs).setVisibility(View.VISIBLE);
                tab_type = new ArrayList<>();
                if (PlanConstant.TARIFFS_DTH != null && !PlanConstant.TARIFFS_DTH.isEmpty()) {
                    for (int i = 0; i < PlanConstant.TARIFFS_DTH.size(); i++) {
                        if (!tab_type.contains(PlanConstant.TARIFFS_DTH.get(i).getType())) {
                            tab_type.add(PlanConstant.TARIFFS_DTH.get(i).getType());
                        }
                    }
                }
                // A new adapter replaces the old one, so tabs from an earlier operator do not
                // remain.
                List<Fragment> fragments = buildFragments();
                myFragmentPageAdapter = new MyFragmentPageAdapter(CONTEXT, getSupportFragmentManager(), fragments, tab_type);
                viewPager.setAdapter(myFragmentPageAdapter);
                tabLayout.setupWithViewPager(viewPager);
            } else {
                Plan_Reset();
            }
        } catch (Exception e) {
            Log.e("Exception"," == " +e);
        }
    }

    /**
     * Creates one DthPagerFragment per entry of tab_type, passing its index as "position" and its
     * type as "type". An exception stops the loop and returns the fragments made so far.
     */
    public final List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            for (int i = 0; i < tab_type.size(); i++) {
                Bundle b = new Bundle();
                b.putInt("position", i);
                b.putString("type", tab_type.get(i));
                fragments.add(Fragment.instantiate(CONTEXT, DthPagerFragment.class.getName(), b));
            }
        } catch (Exception er) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(er);
            Log.e("Exception"," == " +er);
        }

        return fragments;
    }


    /**
     * Replaces the shared plan list with an empty one and hides the pager and tabs, so a new
     * operator starts without the previous plans.
     */
    public final void Plan_Reset() {
        try {
            PlanConstant.TARIFFS_DTH = new ArrayList<>();
            findViewById(id.viewpagerrecharge).setVisibility(View.GONE);
            findViewById(id.tabs).setVisibility(View.GONE);
        } catch (Exception er) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(er);
            Log.e("Exception"," == " +er);
        }
    }




    @Override
    protected void onDestroy() {
        // The static hooks let go of this screen once it is gone.
        if (AppConfig.MPIN == this) AppConfig.MPIN = null;
        if (AppConfig.SELECTLISTENER_DTH == this) AppConfig.SELECTLISTENER_DTH = null;
        if (AppConfig.OPSELECTLISTENER == this) AppConfig.OPSELECTLISTENER = null;
        if (PaymentSession.CALLBACKLISTENER == this) PaymentSession.CALLBACKLISTENER = null;
        super.onDestroy();
    }
}
