/*
 * Stand-in for PayU Checkout Pro's PayUHashGenerationListener (where the merchant hands back a
 * hash the checkout asked for). See PayUCheckoutPro (this stand-in) for why PayU's package is not
 * used.
 */
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {

    /** {hashName: hash} */
    void onHashGenerated(HashMap<String, String> hashes);
}
