package com.talbelor.listener;

import com.talbelor.appsession.SessionManager;
import com.talbelor.model.RechargeBean;

/** Tells a screen that the balance, the session or the shown page changed elsewhere. */
public interface BalUpdateListener {
    void onUpdate(SessionManager session, RechargeBean bean, String requestCode, String responseCode);
}
