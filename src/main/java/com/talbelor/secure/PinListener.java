/*
 * Declares PinAuth, a callback taking a session, URL, PIN text and parameters.
 */
package com.talbelor.secure;

import com.talbelor.appsession.SessionManager;

import java.util.Map;

public interface PinListener {
    void PinAuth(SessionManager SESSION, String url, String textpin, Map<String, String> params);
}
