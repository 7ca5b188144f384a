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

    private List<PhoneNumber> phoneList = new ArrayList<>();
    private List<Email> emailList = new ArrayList<>();
    private NameData nameData = new NameData();
    private Uri photoUri = Uri.EMPTY;

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PhoneNumber> phoneList) {
        this.phoneList = phoneList;
    }

    public List<Email> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<Email> emailList) {
        this.emailList = emailList;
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
