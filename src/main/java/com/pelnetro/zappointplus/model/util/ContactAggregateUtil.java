/*
 * Matches the app's cards against one account's raw contacts in the Android contacts provider.
 * initialzeContactInfoMap must run first: it indexes each ContactInfo of a card that has an
 * account by its raw contact id, found through the given map, and by its source id. Both scan
 * methods then read the account's raw contacts that are not deleted. They record every raw id,
 * copy a provider source id into a matching ContactInfo that lacks one, and remember unmatched
 * source ids. hasContactWithId and getContactIdtWithSourceId read these results. rawContactIdMap
 * and sourceRawContactMap only grow across scans.
 */
package com.pelnetro.zappointplus.model.util;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ContactId;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.ContactInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactAggregateUtil {
    private static final String LOG_TAG = ContactAggregateUtil.class.getSimpleName();
    /**
     * Raw contact ids seen by any scan, including rows with no source id, because the id is added
     * before the null check.
     */
    Set<String> rawContactIdMap = new HashSet<String>();
    /**
     * Maps source id to raw contact id for rows whose id is not a key of rawIdInfoMap. A later row
     * with the same source id replaces the earlier entry.
     */
    Map<String, String> sourceRawContactMap = new HashMap<String, String>();
    Map<String, NameContactInfo> sourceIdInfoMap;
    /**
     * Both maps are created only by initialzeContactInfoMap, and both scans read rawIdInfoMap, so
     * a scan run before it throws NullPointerException.
     */
    Map<String, NameContactInfo> rawIdInfoMap;
    Context mContext;

    public ContactAggregateUtil(Context context) {
        mContext = context;
    }

    /**
     * Reflects only the raw contacts gathered by scans that have already run.
     */
    public boolean hasContactWithId(String rawId) {
        boolean result = rawContactIdMap.contains(rawId);
        Log.d(LOG_TAG, "has contact id " + rawId + " ? " + result);
        return result;
    }

    /**
     * Returns null for a null source id, and for a source id whose row matched a card's raw id.
     */
    public String getContactIdtWithSourceId(String sourceId) {
        if (sourceId == null) {
            return null;
        }
        if (sourceRawContactMap != null) {
            return sourceRawContactMap.get(sourceId);
        } else {
            return null;
        }

    }

    /**
     * Replaces both index maps on every call. If contactIdMap has no entry for a contact's query
     * key, that contact is stored under a null raw id key. A later contact that maps to the same
     * raw id replaces the earlier one.
     */
    public void initialzeContactInfoMap(List<ZpCard> cardList, Map<String, String> contactIdMap) {
        rawIdInfoMap = new HashMap<String, NameContactInfo>();
        sourceIdInfoMap = new HashMap<String, NameContactInfo>();

        for (ZpCard card : cardList) {
            if (card.getContactInfoList() != null) {
                for (ContactInfo contact : card.getContactInfoList()) {
                    if (contact.getAccount() != null) { // only account contact
                                                        // will be add
                        NameContactInfo nci = new NameContactInfo(card,
                                card.getFullName(),
                                contact);
                        String rawId = contactIdMap.get(ContactId.getContactIdQueryKey(
                                card.getId(), contact.getAccount()));
                        rawIdInfoMap.put(rawId, nci);
                        // A contact with a null or empty source id is indexed only by its raw id.
                        if (!TextUtils.isEmpty(contact.getSourceId())) {
                            sourceIdInfoMap.put(contact.getSourceId(), nci);
                        }
                    }

                }

            }

        }

    }

    /**
     * Adds to cardsToUpdate each card whose ContactInfo receives a source id. A SecurityException
     * ends the scan quietly and keeps whatever was gathered before it.
     */
    public void findCardsToUpdate(android.accounts.Account account, Set<ZpCard> cardsToUpdate) {
        // The account type and name are added as query parameters, so the provider returns only
        // raw contacts of this account.
        Uri uri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                .build();
        Cursor cur = null;
        try {

            // The selection DELETED=0 leaves out contacts marked for deletion, so they are neither
            // recorded nor matched.
            cur = mContext.getContentResolver().query(uri,
                    new String[] { RawContacts._ID, RawContacts.SOURCE_ID,
                            RawContacts.DISPLAY_NAME_PRIMARY },
                    RawContacts.DELETED + "=0", null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(RawContacts._ID));
                    String sourceId = cur.getString(cur.getColumnIndex(RawContacts.SOURCE_ID));
                    String displayName = cur.getString(cur.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
                    rawContactIdMap.add(id);
                    if (sourceId == null || id == null) {
                        continue;
                    }
                    if (rawIdInfoMap.containsKey(id)) {
                        NameContactInfo nci = rawIdInfoMap.get(id);
                        // A source id is copied only when the card's full name equals the provider
                        // display name and the ContactInfo has no source id yet, so an existing
                        // value is never overwritten. Example: a row with id 12, source id s1 and
                        // name Ann Lee fills a ContactInfo indexed under 12 whose card name is Ann
                        // Lee.
                        if (nci.info != null && nci.name.equals(displayName) && sourceId != null
                                && nci.info.getSourceId() == null) {
                            nci.info.setSourceId(sourceId);
                            cardsToUpdate.add(nci.card);

                        }
                    } else {
                        // Rows with no matching card feed getContactIdtWithSourceId.
                        sourceRawContactMap.put(sourceId, id);
                    }

                }

            }
        } catch (SecurityException e) {
            // Just ignore security exception
        } finally {
            // Closing the cursor in finally releases it even when reading a row throws.
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Runs the same scan as findCardsToUpdate but reports no cards. Unlike findCardsToUpdate, it
     * lets a SecurityException reach the caller.
     */
    public void updateSourceRawContactsMap(android.accounts.Account account) {
        Uri uri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                .build();
        Cursor cur = null;
        try {

            cur = mContext.getContentResolver().query(uri,
                    new String[] { RawContacts._ID, RawContacts.SOURCE_ID,
                            RawContacts.DISPLAY_NAME_PRIMARY },
                    RawContacts.DELETED + "=0", null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(RawContacts._ID));
                    String sourceId = cur.getString(cur.getColumnIndex(RawContacts.SOURCE_ID));
                    String displayName = cur.getString(cur.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
                    rawContactIdMap.add(id);
                    if (sourceId == null || id == null) {
                        continue;
                    }
                    if (rawIdInfoMap.containsKey(id)) {
                        NameContactInfo nci = rawIdInfoMap.get(id);
                        if (nci.info != null && nci.name.equals(displayName) && sourceId != null
                                && nci.info.getSourceId() == null) {
                            nci.info.setSourceId(sourceId);
                        }

                    } else {
                        sourceRawContactMap.put(sourceId, id);
                    }

                }

            }

        } finally {
            if (cur != null) {
                cur.close();
            }

        }

    }

    /**
     * Pairs a ContactInfo with the name that is compared to a raw contact's display name. card is
     * set only by the three-argument constructor, so an entry built with two arguments has a null
     * card.
     */
    public static class NameContactInfo {
        public String name;
        public ContactInfo info;
        ZpCard card;

        public NameContactInfo(String name, ContactInfo info) {
            this.name = name;
            this.info = info;
        }

        public NameContactInfo(ZpCard card, String name, ContactInfo info) {
            this.name = name;
            this.info = info;
            this.card = card;
        }

    }

}
