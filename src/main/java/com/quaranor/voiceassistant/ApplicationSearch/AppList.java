package com.quaranor.voiceassistant.ApplicationSearch;

import android.graphics.drawable.Drawable;

/**
 * An installed app as a list row shows it: its label and icon.
 */
public class AppList {
    private final String name;
    private final Drawable icon;

    public AppList(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
