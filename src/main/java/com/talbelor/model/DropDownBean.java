package com.talbelor.model;

/**
 * One choice of an operator's dropdown field (Constant.ONE for field 1, Constant.TWO for field 2):
 * the operator code it belongs to, the name shown and the value sent.
 */
public class DropDownBean {
    private String id = "";
    private String name = "";
    private String value = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
