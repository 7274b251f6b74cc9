/*
 * The Add button checks only that the trimmed amount is not empty, then starts PayuMActivity with
 * that amount and the session's values as extras. This screen stays open underneath the payment
 * screen.
 */
package com.talbelor.usingupi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.payu.PayuMActivity;

/**
 * Add money by PayU (home tile 905): the amount is entered here, then PayuMActivity takes the
 * payment with the user's name, mobile, email and API token from the session.
 */
public class UsingUPIPayuActivity extends AppCompatActivity {

    public static final String TAG = "UsingUPIPayuActivity";
    public EditText inputAmount;
    public TextView errorinputAmt;
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard does not open by itself when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_using_upi_payu);
        session = new SessionManager(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.payu_add_money));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(view -> finish());

        inputAmount = findViewById(R.id.input_amount);
        errorinputAmt = findViewById(R.id.errorinputAmount);
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            String amount = inputAmount.getText().toString().trim();
            // Only blankness is checked; the amount's format and size go to PayuMActivity
            // unchanged.
            if (amount.isEmpty()) {
                errorinputAmt.setText(R.string.hint_amt);
                errorinputAmt.setVisibility(View.VISIBLE);
                inputAmount.requestFocus();
                return;
            }
            // Hides an error left from an earlier empty attempt.
            errorinputAmt.setVisibility(View.GONE);
            Intent intent = new Intent(UsingUPIPayuActivity.this, PayuMActivity.class);
            intent.putExtra(AppConfig.AMT, amount);
            // Trimming drops the joining space when a name part is empty: a first name with an
            // empty last name gives just the first name, with no trailing space.
            intent.putExtra(AppConfig.NAME, (session.getUSER_FIRST() + " " + session.getUSER_LAST()).trim());
            // The user name is the login mobile number.
            intent.putExtra(AppConfig.MOBILE, session.getUSER_NAME());
            intent.putExtra(AppConfig.EMAIL, session.getUSER_EMAIL());
            intent.putExtra(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            // finish is not called, so leaving the payment screen returns here.
            startActivity(intent);
        });
    }
}
