package com.talbelor.model;

/**
 * One home tile: its id (the click key), its icon (a drawable, or a raw Lottie animation in the
 * offers row), its label, and the id as text.
 */
public class HomeTabBean {
    private final int id;
    private final int icon;
    private final String name;
    private final String idText;

    public HomeTabBean(int id, int icon, String name, String idText) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.idText = idText;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
