/*
 * Read-only flags of the login reply. There are no setters or constructor, so values come only
 * from whatever fills the fields directly. A key the reply lacks leaves a flag false and a string
 * empty.
 */
package com.talbelor.model;

/** The flags of the stored login reply that screens read through SessionManager.LOGIN_RESPONSE(). */
public class LoginBean {
    private boolean createpin;
    private boolean ipaydmrkycmandatory;
    private boolean isipaykycapproved;
    private boolean enableidpurchase;
    private String idpurchasename = "";
    private String newreglimit = "";

    public boolean isCreatepin() {
        return createpin;
    }

    public boolean isIpaydmrkycmandatory() {
        return ipaydmrkycmandatory;
    }

    public boolean isIsipaykycapproved() {
        return isipaykycapproved;
    }

    public boolean isEnableidpurchase() {
        return enableidpurchase;
    }

    public String getIdpurchasename() {
        return idpurchasename;
    }

    public String getNewreglimit() {
        return newreglimit;
    }
}
