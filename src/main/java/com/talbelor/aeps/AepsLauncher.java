package com.talbelor.aeps;

import android.content.Context;
import android.content.Intent;

import com.lordafen.aepssdk.app.AepsApplication;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.ui.authenticate.AuthenticateActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.RetailerDetail;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;

import java.net.URI;
import java.util.Collections;

/** Hands the signed-in retailer to the AEPS module (com.lordafen.aepssdk) and opens its authentication screen. */
public final class AepsLauncher {

    private AepsLauncher() {
    }

    /**
     * Fills the module's configuration from the session: the retailer's Aadhaar number and API token,
     * the provider its flags enable (InstantPay, then FingPay, else Eko, whose settlement tile sits
     * beside the AEPS one), and the backend's host:port from AppConfig.DOMAIN, pinning off. Returns
     * the intent for AuthenticateActivity.
     */
    public static Intent intent(Context context, SessionManager session) {
        Provider provider = "true".equals(session.getEnableipayaeps()) ? Provider.INSTANTPAY
                : "true".equals(session.getEnablefingpayaeps()) ? Provider.FINGPAY : Provider.EKO;
        AepsApplication.getInstance().setAepsConfiguration(new AepsConfiguration(
                new RetailerDetail(session.getAadhaarnumber(), session.getUSER_API_TOKEN()), provider,
                new SslPinningConfiguration(URI.create(AppConfig.DOMAIN).getAuthority(), false,
                        Collections.<String>emptyList())));
        return new Intent(context, AuthenticateActivity.class);
    }
}
