/*
 * Reads the device's contacts through the Android contacts provider and stores them through
 * ContactModel. runJob uses the email reader when the constructor's type is "email" and the phone
 * reader for any other value, inserts the list and posts "EVENT_CONTACT_UPDATED" with that type as
 * payload. The phone and email readers walk every contact and run one more query per contact for
 * its data rows, building one ZpContact per number or address. The job does not require network,
 * since all data is local.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.pelnetro.zappointplus.model.EmailValidator;
import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.db.ContactModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GetContactJob extends ZapJob {
    private final static String LOG_TAG = "GetContactJob";

    /**
     * Only "email" is tested for; every other value selects the phone reader.
     */
    String mType;

    @Inject
    Context mContext;
    @Inject
    ContactModel contactModel;

    public GetContactJob(String contactType) {
        // Unlike the download jobs there is no requireNetwork here; jobs in the "contact" group
        // run one after another.
        super(new Params(2).groupBy("contact"));
        mType = contactType;
    }

    @Override
    protected void runJob() throws Throwable {

        List<ZpContact> contacts;

        if (mType.equals("email")) {
            contacts = getNameEmailDetails();
        } else {
            contacts = getNamePhoneDetails();
        }
        Log.d(LOG_TAG, "insert contact " + contacts.size());

        // No earlier rows are cleared before this insert.
        contactModel.insertListRaw(contacts);

        // The type as payload lets listeners tell which kind of contact list was refreshed.
        EventBus.getDefault().post(new Event<>("EVENT_CONTACT_UPDATED", mType));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onJobError(int code, String message, Exception e) {
    }

    @Override
    protected void onNetworkError(IOException e) {
    }

    /**
     * Reads the email data table, one entry per email row, sorted by display name. Entries get no
     * type and emails are not validated.
     */
    public ArrayList<ZpContact> getEmailDetailsQuickly() {
        ArrayList<ZpContact> nameEmailDetails = new ArrayList<>();
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        // Only three columns are asked for, and rows come back ordered by display name.
        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[]{Email.DATA, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email._ID}, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        try {
            while (cursor.moveToNext()) {
                ZpContact info = new ZpContact();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String email = cursor.getString(cursor.getColumnIndex(Email.DATA));
                // The contact id stored here is the email row's own _ID, not the owning contact's
                // id as in the other two readers.
                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
                info.setContactId(id);
                info.setName(name);
                info.setData(email);
                // The address doubles as the id, so two rows with the same address get equal ids.
                info.setId(email);
                nameEmailDetails.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.d(LOG_TAG, "name size " + nameEmailDetails.size());

        return nameEmailDetails;
    }

    public ArrayList<ZpContact> getNamePhoneDetails() {
        Log.d(LOG_TAG, "start get phone contact");
        ArrayList<ZpContact> nameNumberDetails = new ArrayList<ZpContact>();
        ContentResolver cr = mContext.getContentResolver();
        // A null projection returns every column; only _ID is read, as the key for the per-contact
        // phone query.
        Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        try {
            // With zero contacts the loop is skipped and an empty list is returned.
            if (phones.getCount() > 0) {
                while (phones.moveToNext()) {

                    String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phoneCursor = null;
                    try {
                        // The contact id is bound to the placeholder, giving one query per
                        // contact.
                        phoneCursor = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                                + " = ?", new String[]{id}, null);

                        String number = null;
                        long pid = Long.parseLong(id);
                        Uri inOutput = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI,
                                pid);

                        // Loop through all the phone numbers of the contact and store
                        // them in an array list. If only one phone number is found, the
                        // loop will only run once
                        while (phoneCursor.moveToNext()) {
                            ZpContact info = new ZpContact();
                            info.setContactId(pid);
                            info.setPhotoUri(inOutput.toString());
                            info.setName(phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME)));
                            info.setType("phone");
                            number = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                            phoneCursor.getString(phoneCursor.getColumnIndex(Phone.RAW_CONTACT_ID));

                            info.setData(number);
                            // The number is both data and id, so a number shared by two contacts
                            // yields two entries with the same id.
                            info.setId(number);
                            nameNumberDetails.add(info);
                        }

                    } finally {
                        // Closed in a finally block for each contact, so every inner cursor is
                        // released even when reading a row throws.
                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                    }
                }

            }
        } finally {
            // The outer cursor is closed last, after all inner cursors.
            if (phones != null) {
                phones.close();
            }
        }

        Log.d(LOG_TAG, "phones " + nameNumberDetails.size());

        return nameNumberDetails;
    }

    public ArrayList<ZpContact> getNameEmailDetails() {
        ArrayList<ZpContact> nameEmailDetails = new ArrayList<ZpContact>();
        ContentResolver cr = mContext.getContentResolver();
        // Same walk as getNamePhoneDetails, but over email rows, with each address validated.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        try {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor emails = null;
                    try {
                        emails = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID
                                        + " = ?", new String[]{id}, null);
                        String email = null;
                        long pid = Long.parseLong(id);
                        Uri inOutput = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI,
                                pid);

                        while (emails.moveToNext()) {
                            ZpContact info = new ZpContact();
                            info.setContactId(pid);
                            info.setPhotoUri(inOutput.toString());

                            // Entries are tagged "email" so they can be told apart from the
                            // "phone" entries built by the phone reader.
                            info.setType("email");
                            info.setName(emails.getString(emails.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                            email = emails.getString(emails.getColumnIndex(Email.DATA));
                            emails.getString(emails.getColumnIndex(Email.RAW_CONTACT_ID));

                            info.setData(email);
                            info.setId(email);
                            // Only addresses that pass EmailValidator are kept; a failing row is
                            // dropped even though its ZpContact was already filled.
                            if (new EmailValidator().validate(email)) {
                                nameEmailDetails.add(info);
                            }
                        }
                    } finally {
                        if (emails != null) {
                            emails.close();
                        }
                    }
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return nameEmailDetails;
    }
}
