package com.talbelor.secure;

/** Receives the transaction PIN typed into EnterPinAPI's prompt. */
public interface EnterPinListener {
    /** pin is the typed PIN; the two other values are unused by the prompt and passed as "". */
    void currentPin(String pin, String s, String s2);
}
