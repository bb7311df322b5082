/*
 * Mirrors the signed-in Parse user's cards into the device contacts under the sync account.
 * onPerformSync checks the user, the context and the WRITE_CONTACTS permission, and makes the
 * account's contacts visible. It then loads the user's cards except the master card and deletes
 * the account's raw contacts that no card references. Finally it runs ExportToContactJob with
 * those cards directly on the sync thread. cardModel is injected in the constructor, so it is set
 * before any sync runs.
 */
package com.pelnetro.zappointplus.service;

import android.Manifest;
import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ContactManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.job.ExportToContactJob;
import com.parse.ParseUser;
import com.quarevia.quarevia.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class SyncAdapter extends AbstractThreadedSyncAdapter implements Constants {

    private static final String LOG_TAG = SyncAdapter.class.getSimpleName();

    /**
     * Resolver of the service context, used for every contacts query and delete in this class.
     */
    ContentResolver mContentResolver;

    @Inject
    CardModel cardModel;

    public SyncAdapter(Service context, boolean autoInitialize) {
        super(context.getApplicationContext(), autoInitialize);
        QuareviaApp app = QuareviaApp.getApp(context);
        // Injecting here makes cardModel ready before onPerformSync can be called.
        app.injectMembers(this);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Collects the _ID of every non-deleted raw contact for the account's type and name. A null
     * cursor yields an empty set, and the cursor is closed even if reading fails.
     */
    private Set<String> getCacheRawContacts(final Account account) {
        Set<String> rawContacts = new HashSet<>();
        Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type)
                .appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
                .build();
        Cursor c1 = mContentResolver.query(rawContactUri,
                new String[]{RawContacts._ID},
                RawContacts.DELETED + "=0",
                null, null);
        try {
            if (c1 != null) {
                Log.d(LOG_TAG, "raw contact size " + c1.getCount());
                while (c1.moveToNext()) {
                    rawContacts.add(c1.getString(0));
                }
            }
        } finally {
            if (c1 != null) {
                c1.close();
            }
        }
        return rawContacts;
    }

    /**
     * rawContacts holds the ids still referenced by cards. Every other raw contact of the account
     * is removed, first its data rows and then the raw contacts themselves.
     */
    private void deleteOldContacts(Set<String> rawContacts, final Account account) {
        Set<String> cacheRawContacts = this.getCacheRawContacts(account);

        // Example: the account holds {1,2,3} and the cards reference {2}, which leaves {1,3} to
        // delete. An empty remainder runs no delete.
        cacheRawContacts.removeAll(rawContacts);
        if (cacheRawContacts.size() == 0) {
            return;
        }
        //delete first
        StringBuilder deleteRawContactWhere = new StringBuilder("(");
        int tetsSize = cacheRawContacts.size();
        boolean first = true;
        // One placeholder per id. For two ids the clause becomes (raw_contact_id=? OR
        // raw_contact_id=?) AND account_type=?.
        for (int i = 0; i < tetsSize; i++) {
            if (first) {
                first = false;
            } else {
                deleteRawContactWhere.append(" OR ");
            }
            deleteRawContactWhere.append(ContactsContract.Data.RAW_CONTACT_ID)
                    .append("=?");
        }

        deleteRawContactWhere.append(") AND ")
                .append(RawContacts.ACCOUNT_TYPE)
                .append("=?");
        Log.d(LOG_TAG, "delete where " + deleteRawContactWhere.toString() + " size " + tetsSize);

        // raw contact ids followed by the account type
        String[] deleteDataArgs = cacheRawContacts.toArray(new String[tetsSize + 1]);
        deleteDataArgs[tetsSize] = account.type;
        // Removes the data rows of the stale raw contacts, limited to this account type.
        int numDel = mContentResolver.delete(
                ContactsContract.Data.CONTENT_URI,
                deleteRawContactWhere.toString(),
                deleteDataArgs);

        // The second clause matches the same ids by RawContacts._ID with no account condition. For
        // two ids it is _id=? OR _id=?, and the arguments are just the ids.
        first = true;
        StringBuilder deleteContactWhere = new StringBuilder();
        tetsSize = cacheRawContacts.size();
        for (int i = 0; i < tetsSize; i++) {
            if (first) {
                first = false;
            } else {
                deleteContactWhere.append(" OR ");
            }
            deleteContactWhere.append(ContactsContract.RawContacts._ID)
                    .append("=?");
        }
        Log.d(LOG_TAG, "delete size " + tetsSize);

        //delete contacts
        numDel = mContentResolver.delete(
                ContactsContract.RawContacts.CONTENT_URI,
                deleteContactWhere.toString(),
                cacheRawContacts.toArray(new String[0]));
        Log.d(LOG_TAG, "num delete " + numDel);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d(LOG_TAG, "perform sync " + account.type + " authority " + authority);
        ParseUser parseUser = ParseUser.getCurrentUser();
        // Without an authenticated Parse user, nothing is synced and syncResult is left untouched.
        if (parseUser == null || !parseUser.isAuthenticated()) {
            return;
        }

        // Only logged; the sync proceeds whether or not automatic sync is enabled.
        boolean syncAutomatically = ContentResolver.getSyncAutomatically(account, authority);
        Log.d(LOG_TAG, "automatic Sync " + syncAutomatically);

        Context context = getContext();
        if(context == null) {
            return;
        }

        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Records a hard error in syncResult so the framework sees the sync as failed.
            syncResult.databaseError = true;
            if(extras != null) {
                // Only a manual, user-requested sync shows the toast; other syncs fail silently.
                boolean force = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL);
                if (force) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() { // a toast needs the main thread's Looper
                            Toast.makeText(getContext(), R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return;
        }

        // Runs on every sync before deletion and export.
        ContactManager.setAccountContactsVisibility(getContext(), account, true);

        //sync
        String userId = parseUser.getObjectId();
        List<ZpCard> cards = cardModel.getCardsOfUserExceptMaster(userId);

        Set<String> rawContacts = new HashSet<>();
        // Cards without a raw contact id protect no existing contact from deletion.
        for(ZpCard zpCard: cards) {
            if (zpCard.getRawContactId() != null) {
                rawContacts.add(zpCard.getRawContactId());
            }
        }
        // Stale contacts are removed before the export. An empty card list deletes every raw
        // contact the account owns.
        this.deleteOldContacts(rawContacts, account);

        // The job receives the same card list used to decide deletions.
        ExportToContactJob exportToContactJob = new ExportToContactJob(cards);
        try {
            QuareviaApp app = (QuareviaApp) context.getApplicationContext();
            // The job runs directly on the sync thread, so it must be injected by hand first.
            // Errors are logged and recorded in syncResult.
            app.injectMembers(exportToContactJob);
            exportToContactJob.onRun();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "error", t);
            syncResult.stats.numIoExceptions++;
        }
    }
}
