package com.torvovo.fittogether.model.appmodels;

/**
 * One row of the push notification settings screen: a fixed label and its switch state. Built on
 * the device from the Settings flags, never parsed from JSON.
 */
public class PushNotificationSetting {

    private final String name;
    private boolean selected;

    public PushNotificationSetting(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
