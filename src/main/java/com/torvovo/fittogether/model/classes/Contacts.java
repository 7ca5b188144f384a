package com.torvovo.fittogether.model.classes;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;

/**
 * A device contact as read by ContactsGetterBuilder.buildList(Contacts.class), plus whether the
 * user has ticked it on the invite screen. The getter builds instances through the no-argument
 * constructor, so selected always starts false.
 */
public class Contacts extends ContactData {

    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
