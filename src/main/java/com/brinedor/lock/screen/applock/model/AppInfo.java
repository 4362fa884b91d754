/*
 * Holds an app's icon and label, set once in the constructor with no setters; SelectedAppAdapter
 * reads both to fill each row.
 */
package com.brinedor.lock.screen.applock.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private Drawable icon;
    private String label;

    public AppInfo(Drawable icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
