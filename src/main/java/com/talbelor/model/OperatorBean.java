/*
 * Read-only record of one operator. With no setters, the fields are filled directly when the list
 * is parsed. Any key the reply lacks keeps the default given here: empty text, zero for the limits
 * and false for the boolean flags. Screens read the getters to size and check the number and
 * amount inputs, decide which optional fields to show and which plan buttons to offer.
 */
package com.talbelor.model;

/**
 * One operator of the operators list (AllOperatorBackGroundRequest, kept in Constant.OP): its
 * code, name, icon and service type, and the form the recharge screens build for it (number and
 * amount limits, the optional fields 1 and 2, which plan lists it offers). Flags are "true"/"false".
 */
public class OperatorBean {
    private String id = "";
    private String providername = "";
    private String providercode = "";
    private String providertype = "";
    private String providericon = "";
    /**
     * Enable flags are strings, so callers compare text such as "true" with equals; a missing
     * value is empty text, which matches neither.
     */
    private String isenabled = "";
    private String enablesimpleplan = "";
    private String enableroffer = "";
    private String enabledthinfo = "";
    private String enabledthplan = "";
    private String mnlabel = "";
    /**
     * Number length bounds are ints that stay 0 when absent, so a check like length between min
     * and max then only passes for an empty number.
     */
    private int mnlengthmin;
    private int mnlengthmax;
    private String mndatatype = "";
    private String amtlabel = "";
    /**
     * Amount limits are whole numbers and default to 0; with both at 0, a range check accepts only
     * an amount of 0.
     */
    private int minamt;
    private int maxamt;
    /**
     * The field 1 show flag is text while its mandatory flag is a real boolean, so the two are
     * read differently.
     */
    private String showfield1 = "";
    private String field1type = "";
    private String field1label = "";
    private String field1datatype = "";
    private boolean field1ismandatory;
    /**
     * Field 2 mirrors field 1: a text show flag, its type, label and data type, and a boolean
     * mandatory flag.
     */
    private String showfield2 = "";
    private String field2type = "";
    private String field2label = "";
    private String field2datatype = "";
    private boolean field2ismandatory;
    /**
     * A boolean, unlike the text enable flags above, so it is read directly and is false when
     * absent.
     */
    private boolean enablefetchbill;

    public String getId() {
        return id;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidercode() {
        return providercode;
    }

    public String getProvidertype() {
        return providertype;
    }

    public String getProvidericon() {
        return providericon;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public String getEnablesimpleplan() {
        return enablesimpleplan;
    }

    public String getEnableroffer() {
        return enableroffer;
    }

    public String getEnabledthinfo() {
        return enabledthinfo;
    }

    public String getEnabledthplan() {
        return enabledthplan;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    public int getMnlengthmin() {
        return mnlengthmin;
    }

    public int getMnlengthmax() {
        return mnlengthmax;
    }

    public String getMndatatype() {
        return mndatatype;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    public int getMinamt() {
        return minamt;
    }

    public int getMaxamt() {
        return maxamt;
    }

    public String getShowfield1() {
        return showfield1;
    }

    public String getField1type() {
        return field1type;
    }

    public String getField1label() {
        return field1label;
    }

    public String getField1datatype() {
        return field1datatype;
    }

    public boolean isField1ismandatory() {
        return field1ismandatory;
    }

    public String getShowfield2() {
        return showfield2;
    }

    public String getField2type() {
        return field2type;
    }

    public String getField2label() {
        return field2label;
    }

    public String getField2datatype() {
        return field2datatype;
    }

    public boolean isField2ismandatory() {
        return field2ismandatory;
    }

    public boolean isEnablefetchbill() {
        return enablefetchbill;
    }
}
