package com.welrevex.app.model;

/**
 * An entry of the drawer menu: icon and label are resource ids.
 */
public class MenuItem {

    public final int icon;

    public final int name;

    public MenuItem(int icon, int name) {
        this.icon = icon;
        this.name = name;
    }
}
