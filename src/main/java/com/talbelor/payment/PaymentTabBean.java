/*
 * Serializable model for one payment option row: id, drawable icon, name, description, the shared
 * selectedId and a gateway key, all marked for Gson with @Expose.
 */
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
    @Expose
    private String description;
    /**
     * The selected row's id, the same in every row. The adapter compares it with id.
     */
    @Expose
    private int selectedId;
    /**
     * Defaults to empty, so the five-argument constructor leaves it non-null.
     */
    @Expose
    private String select_name = "";

    public PaymentTabBean(int id, int icon, String name, String description, int selectedId) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.selectedId = selectedId;
    }

    /**
     * getUPIList passes the gateway key, such as "tezupi", as select_name.
     */
    public PaymentTabBean(int id, int icon, String name, String description, int selectedId, String select_name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.selectedId = selectedId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public String getSelect_name() {
        return select_name;
    }

    public void setSelect_name(String select_name) {
        this.select_name = select_name;
    }

}
