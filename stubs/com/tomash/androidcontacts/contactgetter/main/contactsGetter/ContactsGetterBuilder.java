package com.tomash.androidcontacts.contactgetter.main.contactsGetter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.entity.Email;
import com.tomash.androidcontacts.contactgetter.entity.NameData;
import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Android Contacts Getter's ContactsGetterBuilder: reads the device's contacts from
 * ContactsContract, sorted by name. Each contact gets its name and photo uri; with allFields, also
 * its phone numbers and email addresses. Needs the READ_CONTACTS permission.
 */
public class ContactsGetterBuilder {

    private final Context context;
    private boolean allFields;

    public ContactsGetterBuilder(Context context) {
        this.context = context;
    }

    public ContactsGetterBuilder allFields() {
        allFields = true;
        return this;
    }

    /**
     * Creates each contact with the class's public no-arg constructor.
     */
    public <T extends ContactData> List<T> buildList(Class<T> contactClass) {
        ContentResolver resolver = context.getContentResolver();
        Map<Long, T> contacts = new LinkedHashMap<>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                        ContactsContract.Contacts.PHOTO_URI},
                null, null, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    T contact = newContact(contactClass);
                    NameData nameData = new NameData();
                    nameData.setFullName(cursor.isNull(1) ? "" : cursor.getString(1));
                    contact.setNameData(nameData);
                    contact.setPhotoUri(cursor.isNull(2) ? Uri.EMPTY : Uri.parse(cursor.getString(2)));
                    contacts.put(cursor.getLong(0), contact);
                }
            } finally {
                cursor.close();
            }
        }
        // With allFields this stub fills in only phone numbers and email addresses, while the
        // library's allFields also loads the other contact data it supports, such as addresses,
        // websites and organization.
        if (allFields && !contacts.isEmpty()) {
            readPhones(resolver, contacts);
            readEmails(resolver, contacts);
        }
        return new ArrayList<>(contacts.values());
    }

    private void readPhones(ContentResolver resolver, Map<Long, ? extends ContactData> contacts) {
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ContactData contact = contacts.get(cursor.getLong(0));
                if (contact != null && !cursor.isNull(1)) {
                    contact.getPhoneList().add(new PhoneNumber(cursor.getString(1)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void readEmails(ContentResolver resolver, Map<Long, ? extends ContactData> contacts) {
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ContactData contact = contacts.get(cursor.getLong(0));
                if (contact != null && !cursor.isNull(1)) {
                    contact.getEmailList().add(new Email(cursor.getString(1)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private static <T extends ContactData> T newContact(Class<T> contactClass) {
        try {
            return contactClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(contactClass.getName() + " needs a public no-arg constructor", e);
        }
    }
}
