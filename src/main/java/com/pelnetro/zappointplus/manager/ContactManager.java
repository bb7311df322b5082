/*
 * Inserts a row into the contacts provider's settings table for one account, so that the account's
 * contacts that belong to no group are shown or hidden. The insert needs the WRITE_CONTACTS
 * permission at run time.
 */
package com.pelnetro.zappointplus.manager;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

import com.pelnetro.zappointplus.model.util.BuildConfigHelper;

public class ContactManager {

    public static void setAccountContactsVisibility(Context context, Account account, boolean visible) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
        // The account type comes from BuildConfigHelper, not from the passed Account, so the row
        // only matches accounts of that type.
        values.put(ContactsContract.Settings.ACCOUNT_TYPE, BuildConfigHelper.ACCOUNT_TYPE);
        // The flag is stored as 1 or 0, the integer form the provider uses for it.
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(ContactsContract.Settings.CONTENT_URI, values);
    }
}
