package com.talbelor.model;

/** The stored settings reply, as screens read it through SessionManager.SETTINGS_RESPONSE(). */
public class SettingsBean {
    private boolean enablepin;
    private boolean enablepinforlogin;
    private String apkurl = "";

    public boolean isEnablepin() {
        return enablepin;
    }

    public boolean isEnablepinforlogin() {
        return enablepinforlogin;
    }

    public String getApkurl() {
        return apkurl;
    }
}
