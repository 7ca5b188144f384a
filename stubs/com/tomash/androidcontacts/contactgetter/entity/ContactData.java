package com.tomash.androidcontacts.contactgetter.entity;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android Contacts Getter's ContactData: one device contact, as read by
 * ContactsGetterBuilder. Lists start empty and the name blank, so a field that was not read is
 * never null. Subclasses need a public no-arg constructor, as buildList creates them reflectively.
 */
public class ContactData {

    private final List<PhoneNumber> phoneList = new ArrayList<>();
    private final List<Email> emailList = new ArrayList<>();
    private NameData nameData = new NameData();
    private Uri photoUri = Uri.EMPTY;

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public List<Email> getEmailList() {
        return emailList;
    }

    public NameData getNameData() {
        return nameData;
    }

    public void setNameData(NameData nameData) {
        this.nameData = nameData;
    }

    /**
     * Uri.EMPTY when the contact has no photo.
     */
    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }
}
