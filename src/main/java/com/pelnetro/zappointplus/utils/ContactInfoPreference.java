/*
 * Keeps a checked flag for each account, plus an always-save flag, in a private preferences file,
 * and builds the list of checked accounts for a new card. The setters only stage changes on one
 * editor, so apply must be called before the getters or getCheckList can see them.
 */
package com.pelnetro.zappointplus.utils;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactInfoPreference {
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;

    public ContactInfoPreference(Context context) {
        mPrefs = context.getSharedPreferences("CONTACT_INFO_PREFS", Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    public boolean isChecked(Account account) {
        // An account that was never stored reads as unchecked.
        return mPrefs.getBoolean(ContactInfo.generateKeyForAccount(account), false);
    }

    public void setChecked(Account account, boolean check) {
        mEditor.putBoolean(ContactInfo.generateKeyForAccount(account), check);
    }

    public void setAlwaysSave(boolean check) {
        mEditor.putBoolean("EXTRA_ALWAYS_SAVE", check);
    }

    public void apply() {
        mEditor.apply();
    }

    public boolean getAlwaysSave() {
        return mPrefs.getBoolean("EXTRA_ALWAYS_SAVE", false);
    }

    /** A new card goes to the checked accounts' contacts when cards are always saved. */
    public ZpCard saveNew(ZpCard card) {
        // Without always-save, the card is returned with its contact list unchanged.
        if (getAlwaysSave()) {
            card.setContactInfoList(getCheckList());
        }
        return card;
    }

    public List<ContactInfo> getCheckList() {
        List<ContactInfo> check_list = new ArrayList<>();
        // Every stored key is scanned, and a key stored as false is dropped by the isChecked test.
        Map<String, ?> all_entries = mPrefs.getAll();
        for (String key: all_entries.keySet()) {
            ContactInfo contactInfo = ContactInfo.fromKey(key);
            if (contactInfo == null) { // skip the extra field
                continue;
            }
            if (contactInfo.getAccount() != null && isChecked(contactInfo.getAccount())) {
                contactInfo.setSelected(true);
                check_list.add(contactInfo);
            }
        }
        return check_list;
    }
}
