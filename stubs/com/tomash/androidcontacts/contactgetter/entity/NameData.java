package com.tomash.androidcontacts.contactgetter.entity;

/**
 * Stand-in for Android Contacts Getter's NameData: a contact's structured name.
 */
public class NameData {

    private String fullName = "";

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
