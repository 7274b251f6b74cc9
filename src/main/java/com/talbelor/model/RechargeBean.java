/*
 * Holds a recharge's status and remark as text. Both start as empty strings rather than null, so
 * callers can compare them without a null check.
 */
package com.talbelor.model;

/** The outcome of a recharge. */
public class RechargeBean {
    private String status = "";
    private String remark = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
