package com.talbelor.payment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PaymentTabBean implements Serializable {

    @Expose
    private int id;
    @Expose
    private int icon;
    @Expose
    private String name;
    /**
     * Holds the description text shown under the name. An empty value hides it.
     */
    @Expose
    private String enable;
    /**
     * Holds the selected row's id rather than a flag. The adapter compares it with id.
     */
    @Expose
    private int check;
    @Expose
    private String select_name = "";

    /**
     * With this constructor, select_name stays the empty string.
     */
    public PaymentTabBean(int id, int icon, String name, String enable, int check) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.enable = enable;
        this.check = check;
    }

    public PaymentTabBean(int id, int icon, String name, String enable, int check, String select_name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.enable = enable;
        this.check = check;
        this.select_name = select_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public int isCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getSelect_name() {
        return select_name;
    }

    public void setSelect_name(String select_name) {
        this.select_name = select_name;
    }

}
