package com.talbelor.listener;

import com.talbelor.model.RechargeBean;

/** Reports the outcome of a recharge. */
public interface RechargeListener {
    void onRecharge(String code, String msg, RechargeBean bean);
}
