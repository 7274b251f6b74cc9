package com.talbelor.listener;

/** Reports the outcome of a server request: a code the caller switches on, and a message. */
public interface RequestListener {
    void onStatus(String code, String msg);
}
