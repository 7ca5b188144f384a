package com.tomash.androidcontacts.contactgetter.entity;

/**
 * Stand-in for Android Contacts Getter's Email: one email address of a contact.
 */
public class Email {

    private final String mainData;

    public Email(String mainData) {
        this.mainData = mainData;
    }

    /**
     * The address.
     */
    public String getMainData() {
        return mainData;
    }
}
