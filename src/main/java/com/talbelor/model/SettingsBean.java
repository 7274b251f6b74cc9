/*
 * Read-only settings: the two PIN switches, the app download link, the payment sheet's gateway
 * labels and descriptions, and the charge, maximum charge and ID count for buying new IDs. With no
 * setters, the fields are filled directly, and any key the reply lacks leaves false, empty text or
 * zero.
 */
package com.talbelor.model;

/** The stored settings reply, as screens read it through SessionManager.SETTINGS_RESPONSE(). */
public class SettingsBean {
    /**
     * The two PIN switches are separate fields, read independently, and each is false when absent.
     */
    private boolean enablepin;
    private boolean enablepinforlogin;
    /**
     * Empty when absent, so a caller must check for empty text before opening it as a link.
     */
    private String apkurl = "";
    /** Gateway row labels and descriptions of the payment sheet (PaymentSession.getUPIList). */
    private String tezupi = "";
    private String desc_tezupi = "";
    private String payumoney = "";
    private String desc_payumoney = "";
    private String icici = "";
    private String desc_icici = "";
    private String cashfreepg = "";
    private String desc_cashfreepg = "";
    /**
     * The two ID-purchase charges are doubles and the ID count is an int; all three are 0 when the
     * reply lacks them.
     */
    private double newidpurchasecharge;
    private double newidpurchasechargemax;
    private int newidpurchasemaxids;

    public boolean isEnablepin() {
        return enablepin;
    }

    public boolean isEnablepinforlogin() {
        return enablepinforlogin;
    }

    public String getApkurl() {
        return apkurl;
    }

    public double getNewidpurchasecharge() {
        return newidpurchasecharge;
    }

    public double getNewidpurchasechargemax() {
        return newidpurchasechargemax;
    }

    public int getNewidpurchasemaxids() {
        return newidpurchasemaxids;
    }

    public String getTezupi() {
        return tezupi;
    }

    public String getDesc_tezupi() {
        return desc_tezupi;
    }

    public String getPayumoney() {
        return payumoney;
    }

    public String getDesc_payumoney() {
        return desc_payumoney;
    }

    public String getIcici() {
        return icici;
    }

    public String getDesc_icici() {
        return desc_icici;
    }

    public String getCashfreepg() {
        return cashfreepg;
    }

    public String getDesc_cashfreepg() {
        return desc_cashfreepg;
    }
}
