package com.talbelor.plan.planutils;

/** One plan of a plan list: its tab (type), amount, validity and what it gives. */
public class TariffBean {
    private String type = "";
    private String amount = "";
    private String validity = "";
    private String desc = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public String getValidity() {
        return validity;
    }

    public String getDesc() {
        return desc;
    }
}
