package com.tomash.androidcontacts.contactgetter.entity;

/**
 * Stand-in for Android Contacts Getter's PhoneNumber: one phone number of a contact.
 */
public class PhoneNumber {

    private final String mainData;

    public PhoneNumber(String mainData) {
        this.mainData = mainData;
    }

    /**
     * The number as stored on the device.
     */
    public String getMainData() {
        return mainData;
    }
}
