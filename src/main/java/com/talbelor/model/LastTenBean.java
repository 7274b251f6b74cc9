/*
 * Holds one transaction row of the last-ten reply as plain strings, set field by field. Amount,
 * status and timestamp are kept as text exactly as given, with no parsing or formatting here.
 */
package com.talbelor.model;

/** One of the user's last transactions, as the last-ten reply lists them. */
public class LastTenBean {
    private String providername;
    private String mn;
    /**
     * Amount is text, so any sum or comparison needs parsing by the caller; it is null until set.
     */
    private String amt;
    private String status;
    private String timestamp;

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
