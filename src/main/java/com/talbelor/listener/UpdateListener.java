package com.talbelor.listener;

import com.talbelor.appsession.SessionManager;
import com.talbelor.model.RechargeBean;

/** Hands back the operator chosen in the operator picker. */
public interface UpdateListener {
    void onUpdate(SessionManager session, RechargeBean bean, String opcode, String circlecode, String pcode);
}
