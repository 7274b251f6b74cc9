package com.talbelor.listener;

/** Hands back the plan chosen in a plan list. */
public interface SelectListener {
    void onSelect(String amount, String rsid, String offerslistypes);
}
