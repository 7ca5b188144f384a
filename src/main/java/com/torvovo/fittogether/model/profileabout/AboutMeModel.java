package com.torvovo.fittogether.model.profileabout;

/**
 * One label and value row of the profile About page ("Username", "Email", ...). The value is shown
 * as it came from the profile and may be null.
 */
public class AboutMeModel {

    private final String title;
    private final String value;

    public AboutMeModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
