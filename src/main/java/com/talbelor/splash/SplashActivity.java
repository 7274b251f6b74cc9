package com.talbelor.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talbelor.activity.CustomActivity;
import com.talbelor.activity.LoginActivity;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;

/**
 * Router after the app lock: a live login (a token that is neither empty nor "00", state "login")
 * opens the main screen, anything else the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getApplicationContext());
        String token = session.getUSER_API_TOKEN();
        if (!token.isEmpty() && !token.equals(AppConfig.USER_TOKEN) && session.getUSER_LOGIN().equals("login")) {
            startActivity(new Intent(this, CustomActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
