/*
 * Reads every data row of one raw contact from the contacts provider and sorts the rows into a map
 * of rows to keep, keyed by MIME type, and a list of row ids to delete. All the work happens in
 * the constructor, so the two getters only return what it built. Organization rows and the first
 * name row go into the map. Later name rows and each phone, email, postal and photo row go into
 * the delete list, and rows of any other kind are ignored.
 */
package com.pelnetro.zappointplus.model.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.pelnetro.zappointplus.model.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache the data values
 */
public class ContactDataCacheUtil implements Constants {
    private static final String LOG_TAG = ContactDataCacheUtil.class.getSimpleName();

    /**
     * Keyed by MIME type, so each kind keeps at most one row.
     */
    Map<String, ContactDataCache> contactDataCacheMap;
    /**
     * Row ids in the order the cursor returned them.
     */
    List<String> dataIdToDelete;

    /**
     * One kept data row: its row id and its column values in a fixed order for each kind.
     */
    public static class ContactDataCache {
        String dataId;
        String type;
        String[] values;

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public String[] getValues() {
            return values;
        }

        public void setValues(String[] values) {
            this.values = values;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDataId() {
            return dataId;
        }
    }

    public Map<String, ContactDataCache> getCacheDataMap() {
        return contactDataCacheMap;
    }

    public List<String> getDataToDelete() {
        return dataIdToDelete;
    }

    public ContactDataCacheUtil(Context context, String rawContactId) {
        contactDataCacheMap = new HashMap<>();
        dataIdToDelete = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        // A null projection returns all columns, and the selection matches only rows whose raw
        // contact id equals the given id.
        Cursor dataCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.RAW_CONTACT_ID + "=?",
                new String[]{rawContactId}, null);

        try {
            // The query can return null, and then both collections stay empty.
            if (dataCursor != null) {
                Log.d(LOG_TAG, "get data with count " + dataCursor.getCount());

                String dataId;
                String mimeType;
                while (dataCursor.moveToNext()) {
                    dataId = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    mimeType = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
                    Log.d(LOG_TAG, "Data " + dataId + " mimeType " + mimeType);

                    switch (mimeType) {
                        case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                            ContactDataCache org = new ContactDataCache();
                            org.dataId = dataId;
                            // Company comes first and title second; getString gives null for an
                            // empty column, so either entry may be null.
                            org.values = new String[]{
                                    dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)),
                                    dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)),
                            };
                            // A put replaces any earlier organization row, so when there are
                            // several, only the last one read stays in the map.
                            contactDataCacheMap.put(mimeType, org);
                            break;
                        case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                            ContactDataCache name = new ContactDataCache();
                            name.dataId = dataId;
                            name.values = new String[]{
                                    dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)),
                            };
                            // Only the first name row is kept. For example, with name rows 5 and
                            // then 9, row 5 is stored and 9 is added to the delete list.
                            if (contactDataCacheMap.containsKey(mimeType)) {
                                dataIdToDelete.add(dataId);
                            } else {
                                contactDataCacheMap.put(mimeType, name);
                            }
                            break;
                        case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                        case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        case ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE:
                            // These kinds are always marked for deletion
                            dataIdToDelete.add(dataId);
                            break;
                        default:
                            break;
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (dataCursor != null) {
                dataCursor.close();
            }
        }
    }
}
