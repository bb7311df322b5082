/*
 * Writes cards into the device contacts: for each selected, logged-in account on a card, it
 * creates a raw contact or updates the one already linked to that card and account. It then adds
 * name, card-link, photo, phone, email, address and organization rows. runJob collects the
 * accounts and the card-to-raw-contact map, builds ContentProviderOperation lists through
 * exportCardInfo and exportToContact, and flushes them with applyBatch. applyBatch resolves the
 * ids of newly created raw contacts and stores ContactId records through contactIdModel. Cards
 * whose photo is not on disk are exported later from a Fresco download callback through
 * saveCardOps, which shares contactIdList and contactIdMap with the job thread.
 */
package com.pelnetro.zappointplus.model.job;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelnetro.zappointplus.model.ContactId;
import com.pelnetro.zappointplus.model.R;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.ContactDataCacheUtil;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.data.Result;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.ContactIdModel;
import com.pelnetro.zappointplus.model.util.BitmapUtil;
import com.pelnetro.zappointplus.model.util.ContactAggregateUtil;
import com.path.android.jobqueue.Params;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class ExportToContactJob extends ZapJob {

    private static final String LOG_TAG = "ExportToContactJob";

    /**
     * Width and height bound passed to the sampled decode of a local image file, so large photos
     * are loaded at reduced size.
     */
    private static final int CONTACT_IMAGE_WIDTH = 800;

    @Inject
    CardModel cardModel;

    @Inject
    ContactIdModel contactIdModel;

    /**
     * Cards to export; the single-card constructor wraps its card in a new one-element list.
     */
    List<ZpCard> cardList;

    boolean test = true;

    /**
     * When true, onAdded persists every card in cardList through cardModel before the job runs.
     */
    public boolean saveCard = false;

    /**
     * Checked only after a whole card has been added, so a batch can exceed it: 18 pending ops
     * plus a card adding 7 gives 25, which then triggers applyBatch.
     */
    static final int MAX_OPS_FOR_BATCH = 20;

    public CardModel getCardModel() {
        return cardModel;
    }

    public ExportToContactJob(ZpCard card, boolean saveCard) {
        // Priority 2, grouped under "exportContact", so export jobs in that group run one at a
        // time in the queue.
        super(new Params(2).groupBy("exportContact"));
        this.saveCard = saveCard;
        cardList = new ArrayList<>();
        cardList.add(card);
    }

    public ExportToContactJob(List<ZpCard> cardList) {
        super(new Params(2).groupBy("exportContact"));
        this.cardList = cardList;
        // A list export always persists its cards in onAdded.
        saveCard = true;
    }

    @Override
    public void onAdded() {
        for (ZpCard card : cardList) {
            if (saveCard)
                cardModel.updateObject(card);
        }
    }

    // Synchronized like saveCardOps, which image downloads call from another thread: both use
    // contactIdList and contactIdMap.
    @Override
    protected synchronized void runJob() throws Throwable {

        // ops and rawInfoList accumulate across cards until a flush; contactIdList collects
        // ContactId links to store at the next applyBatch, whether that flush happens here or in a
        // download callback.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<RawContactInfo> rawInfoList = new ArrayList<>();
        List<ContactId> contactIdList = new ArrayList<>();
        // Maps the key from ContactId.getContactIdQueryKey(cardId, account) to the raw contact id
        // already linked to that card in that account.
        Map<String, String> contactIdMap = contactIdModel.getContactIdMap(cardList);
        try {
            Log.d(LOG_TAG, "start export contact " + cardList.size());
            // Without GET_ACCOUNTS nothing is exported: only the error is logged, ops stays empty
            // and the final flush is skipped.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                AccountManager am = AccountManager.get(mContext);
                Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
                ContactAggregateUtil contactAggregateUtil = new ContactAggregateUtil(mContext);
                contactAggregateUtil.initialzeContactInfoMap(cardList, contactIdMap);
                Set<Account> loginAccounts = new HashSet<>();
                Account defaultAccount = null;
                // Only the first account of the app's own type is used; it becomes the default
                // account for migrated cards and is one of the accounts cards may be exported to.
                if (accounts.length > 0) {
                    defaultAccount = accounts[0];
                    loginAccounts.add(accounts[0]);
                    contactAggregateUtil.updateSourceRawContactsMap(accounts[0]);
                }

                // Every Google account is also a valid export target, and its raw contacts are
                // loaded into contactAggregateUtil for the id and source-id lookups below.
                Account[] googleAccounts = am.getAccountsByType("com.google");
                for (Account account : googleAccounts) {
                    Log.d(LOG_TAG, "add account " + account);
                    loginAccounts.add(account);
                    contactAggregateUtil.updateSourceRawContactsMap(account);
                }

                for (ZpCard card : cardList) {

                    String contactName = card.getContactName();
                    Log.d(LOG_TAG, "contact Name " + contactName);
                    // A card with an empty contact name is skipped entirely, which also guarantees
                    // a non-empty name in exportToContact.
                    if (TextUtils.isEmpty(contactName)) continue;

                    // A card with no per-account info gets an empty list; if it carries a single
                    // raw contact id, that id is moved onto the default account as a map entry and
                    // a ContactId link.
                    if (card.getContactInfoList() == null) {
                        List<ContactInfo> contactInfoList = new ArrayList<>();
                        card.setContactInfoList(contactInfoList);
                        if (!TextUtils.isEmpty(card.getRawContactId())) {

                            if (defaultAccount != null) {
                                ContactInfo contactInfo = new ContactInfo(defaultAccount.name, defaultAccount.type);
                                contactInfoList.add(contactInfo);
                                contactIdMap.put(ContactId.getContactIdQueryKey(card.getId(), defaultAccount), card.getRawContactId());
                                contactIdList.add(new ContactId().withCardId(card.getId()).withContactId(card.getRawContactId()).withAccount(contactInfo.getAccount()).build());
                            }
                            // Cleared so the migration runs only once per card; with no default
                            // account the old id is dropped without a link.
                            card.setRawContactId(null);
                        }
                    }

                    Bitmap bitmap = null;
                    FilePointer filePointer = getFpToDownload(card);
                    // Only a local URI whose file exists is decoded here; a missing file or a
                    // failed decode leaves bitmap null and falls through to the download branch.
                    if (filePointer != null && filePointer.getLocalUri() != null) {

                        Log.d(LOG_TAG, "get local Uri " + filePointer.getLocalUri());
                        Uri uri = Uri.parse(filePointer.getLocalUri());
                        File file = new File(uri.getPath());
                        if (file.exists())
                            bitmap = BitmapUtil.getSampleBitmapFromFile(uri.getPath(), CONTACT_IMAGE_WIDTH, CONTACT_IMAGE_WIDTH);
                    }

                    // Cards are exported synchronously only when a bitmap is available; a card
                    // with no image pointer at all produces no operations.
                    if (bitmap != null) {
                        exportCardInfo(card, contactName, ops, rawInfoList, contactAggregateUtil, contactIdList, contactIdMap, loginAccounts, bitmap);

                        if (ops.size() > MAX_OPS_FOR_BATCH) {
                            applyBatch(ops, rawInfoList, contactIdList);
                        }

                        // getBitmapOp has already compressed the bitmap into bytes, so it can be
                        // recycled right after export to free memory before the next card.
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    } else if (filePointer != null) {
                        Log.d(LOG_TAG, "start download image");
                        downloadImage(filePointer.url, contactName, card, contactAggregateUtil, contactIdList, contactIdMap, loginAccounts);
                    }
                }
            } else
                Log.e(LOG_TAG, "permission not grant");

            // Flushes what is left below the threshold, including any ContactId links queued
            // during migration.
            if (ops.size() > 0) {
                applyBatch(ops, rawInfoList, contactIdList);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error", e);
        }
    }

    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        // With false, as at each call here, the URI is returned unchanged.
        if (isSyncOperation) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }

    /**
     * Ties a pending RawContacts insert to its card and account: index is that insert's position
     * in ops, so applyBatch can read its result URI.
     */
    public static class RawContactInfo {
        int index;
        Account account;
        String cardId;
    }

    private void exportCardInfo(ZpCard card, String contactName, ArrayList<ContentProviderOperation> ops,
                                List<RawContactInfo> rawInfoList, ContactAggregateUtil contactAggregateUtil,
                                List<ContactId> contactIdList, Map<String, String> contactIdMap, Set<Account> loginAccounts,
                                Bitmap bitmap) {

        for (ContactInfo contactInfo : card.getContactInfoList()) {
            Log.d(LOG_TAG, "contact Info " + contactInfo.getAccount() + " selected " + contactInfo.isSelected());
            // Contact info that is not selected, or whose account is not among the default and
            // Google accounts, is skipped.
            if (!contactInfo.isSelected() || !loginAccounts.contains(contactInfo.getAccount())) continue;
            String rawContactId = contactIdMap.get(ContactId.getContactIdQueryKey(card.getId(), contactInfo.getAccount()));

            String rawIdWithSourceId = contactAggregateUtil.getContactIdtWithSourceId(contactInfo.getSourceId());
            // If no id is stored, or contactAggregateUtil no longer finds the stored one, the raw
            // contact matching this info's source id is adopted and its link queued; failing that,
            // null means a new raw contact will be inserted.
            if (rawContactId == null || !contactAggregateUtil.hasContactWithId(rawContactId)) {
                if (rawIdWithSourceId != null) {
                    rawContactId = rawIdWithSourceId;
                    contactIdList.add(new ContactId().withCardId(card.getId()).withContactId(rawContactId).withAccount(contactInfo.getAccount()).build());
                } else {
                    rawContactId = null;
                }
            }

            if (rawContactId == null) {
                RawContactInfo rawInfo = new RawContactInfo();
                // Recorded before exportToContact appends the RawContacts insert, so with 5
                // pending ops the insert lands at index 5 and applyBatch reads results[5].
                rawInfo.index = ops.size();
                rawInfo.account = contactInfo.getAccount();
                rawInfo.cardId = card.getId();
                rawInfoList.add(rawInfo);
            }

            exportToContact(contactName, card, ops, contactInfo, rawContactId, bitmap);
        }
    }

    private boolean exportToContact(String contactName, ZpCard card, ArrayList<ContentProviderOperation> ops,
                                    ContactInfo contactInfo, String rawContactId,
                                    Bitmap bitmap) {

        // When a new raw contact is created, this is the index of its RawContacts insert, which
        // every data row below back-references.
        int currentOpIndex = ops.size();
        Account account = contactInfo.getAccount();

        Log.d(LOG_TAG, "account " + account.type + " " + account.name + " " + rawContactId);

        Map<String, ContactDataCacheUtil.ContactDataCache> contactDataCacheMap = null;
        if (rawContactId == null) {
            // For accounts other than Google, the card id is stored as SOURCE_ID.
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI, false))
                    .withValue(RawContacts.ACCOUNT_TYPE, account.type)
                    .withValue(RawContacts.ACCOUNT_NAME, account.name);
            if (!account.type.equals("com.google")) {
                builder.withValue(RawContacts.SOURCE_ID, card.getId());
            }
            ops.add(builder.build());
        } else {

            // For an existing raw contact, the cache supplies its current data rows keyed by MIME
            // type plus the data row ids to delete; those deletes run first in the batch.
            ContactDataCacheUtil contactDataCacheUtil = new ContactDataCacheUtil(mContext, rawContactId);
            contactDataCacheMap = contactDataCacheUtil.getCacheDataMap();
            List<String> dataIdToDelete = contactDataCacheUtil.getDataToDelete();
            if (dataIdToDelete.size() > 0) {
                for (int m = 0; m < dataIdToDelete.size(); m++) {
                    Log.d(LOG_TAG, "delete " + dataIdToDelete.get(m));
                    Uri rowUri = Uri.withAppendedPath(Data.CONTENT_URI, dataIdToDelete.get(m));
                    ops.add(ContentProviderOperation.newDelete(rowUri).build());
                }
            }
        }

        // A new raw contact has no cache, so an empty map makes the name and organization lookups
        // fall through to inserts.
        if (contactDataCacheMap == null) {
            contactDataCacheMap = new HashMap<>();
        }

        String name = null;
        ContentProviderOperation.Builder op = null;
        ContactDataCacheUtil.ContactDataCache cacheName = contactDataCacheMap.get(StructuredName.CONTENT_ITEM_TYPE);
        // Updates the existing name row by its data id, and remembers the stored display name so
        // an unchanged name adds no operation.
        if ((rawContactId != null) && cacheName != null) {
            ContactDataCacheUtil.ContactDataCache data = cacheName;
            name = data.getValues()[0];

            op = ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(Data.CONTENT_URI, false))
                    .withSelection(Data._ID + "=?", new String[]{data.getDataId()});

        } else {
            op = ContentProviderOperation
                    .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, false));
            if (rawContactId == null) {
                op.withValueBackReference(StructuredName.RAW_CONTACT_ID,
                        currentOpIndex);
            } else {
                op.withValue(StructuredName.RAW_CONTACT_ID, rawContactId);
            }
        }

        // For new raw contacts name is null, so the name row is always inserted; for existing ones
        // the built update is discarded when the name already matches.
        if (!contactName.equals(name)) {
            op.withValue(ContactsContract.Data.MIMETYPE,
                    StructuredName.CONTENT_ITEM_TYPE).withValue(
                    StructuredName.DISPLAY_NAME, contactName);
            ops.add(op.build());
        }

        // Only accounts other than Google get the card-link row, matching the SOURCE_ID rule used
        // when the raw contact is inserted.
        if (!account.type.equals("com.google")) {
            op = ContentProviderOperation
                    .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, false));
            if (rawContactId == null) {
                op.withValueBackReference(StructuredName.RAW_CONTACT_ID,
                        currentOpIndex);
            } else {
                op.withValue(StructuredName.RAW_CONTACT_ID, rawContactId);
            }

            // DATA1 holds the card id, DATA2 the localized "view card" label, and DATA3 the card's
            // full name.
            op.withValue(ContactsContract.Data.MIMETYPE, QUAREVIA_MIME_TYPE).withValue(ContactsContract.Data.DATA1, card.getId())
                    .withValue(ContactsContract.Data.DATA2, mContext.getString(R.string.view_card))
                    .withValue(ContactsContract.Data.DATA3, card.getFullName());

            ops.add(op.build());
        }

        // The photo is always added as a new data row, even for an existing raw contact.
        if (bitmap != null) {
            ops.add(getBitmapOp(currentOpIndex, bitmap, rawContactId, false));
        }

        FieldDataCollection phoneCollection = card.getPhoneCollection();
        // Only non-empty entries are exported, and labels are compared with localized strings:
        // "work", "home" and "mobile" map to work, home and work-mobile phone types, and any other
        // label maps to other.
        List<String> keySet = phoneCollection.getNoEmptyKeys("phones");
        for (String key : keySet) {
            MutableFieldDataObject data = phoneCollection.getData(key);
            String type = data.getLabel();
            if (type.equals(mContext.getString(R.string.work))) {
                ops.add(getPhoneOp(currentOpIndex, rawContactId, Phone.TYPE_WORK, data.getValue(), false));
            } else if (type.equals(mContext.getString(R.string.home))) {
                ops.add(getPhoneOp(currentOpIndex, rawContactId, Phone.TYPE_HOME, data.getValue(), false));
            } else if (type.equals(mContext.getString(R.string.mobile))) {
                ops.add(getPhoneOp(currentOpIndex, rawContactId, Phone.TYPE_WORK_MOBILE, data.getValue(), false));
            } else {
                ops.add(getPhoneOp(currentOpIndex, rawContactId, Phone.TYPE_OTHER, data.getValue(), false));
            }
        }

        FieldDataCollection emailCollection = card.getEmailCollection();
        // Emails map localized "work" and "home" labels to their types; every other label becomes
        // other.
        keySet = emailCollection.getNoEmptyKeys("emails");
        for (String key : keySet) {
            MutableFieldDataObject data = emailCollection.getData(key);
            String type = data.getLabel();
            if (type.equals(mContext.getString(R.string.work))) {
                ops.add(getEmailOp(currentOpIndex, rawContactId, Email.TYPE_WORK, data.getValue(), false));
            } else if (type.equals(mContext.getString(R.string.home))) {
                ops.add(getEmailOp(currentOpIndex, rawContactId, Email.TYPE_HOME, data.getValue(), false));
            } else {
                ops.add(getEmailOp(currentOpIndex, rawContactId, Email.TYPE_OTHER, data.getValue(), false));
            }
        }

        FieldDataCollection addressCollection = card.getAddresses();
        // Each address goes in as a single formatted-address string, typed by the same
        // work/home/other label rule.
        keySet = addressCollection.getNoEmptyKeys("addresses");
        for (String key : keySet) {
            MutableFieldDataObject data = addressCollection.getData(key);
            String type = data.getLabel();
            if (type.equals(mContext.getString(R.string.work))) {
                ops.add(getAddressOp(currentOpIndex, rawContactId, StructuredPostal.TYPE_WORK, data.getValue(), false));
            } else if (type.equals(mContext.getString(R.string.home))) {
                ops.add(getAddressOp(currentOpIndex, rawContactId, StructuredPostal.TYPE_HOME, data.getValue(), false));
            } else {
                ops.add(getAddressOp(currentOpIndex, rawContactId, StructuredPostal.TYPE_OTHER, data.getValue(), false));
            }

        }

        // An organization row is written when either company or title is present, updating the
        // cached row if the raw contact has one and inserting otherwise.
        if (!TextUtils.isEmpty(card.getCompanyName()) || !TextUtils.isEmpty(card.getTitle())) {
            ContactDataCacheUtil.ContactDataCache oragnization = contactDataCacheMap.get(Organization.CONTENT_ITEM_TYPE);
            if (oragnization != null) {
                op = ContentProviderOperation
                        .newUpdate(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, false))
                        .withSelection(Data._ID + "=?", new String[]{oragnization.getDataId()});
            } else {
                op = ContentProviderOperation
                        .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, false));
                if (rawContactId != null) {
                    op.withValue(Organization.RAW_CONTACT_ID,
                            rawContactId);
                } else {
                    op.withValueBackReference(
                            Organization.RAW_CONTACT_ID,
                            currentOpIndex);
                }
            }

            op.withValue(Organization.MIMETYPE,
                            Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, card.getCompanyName())
                    .withValue(Organization.TYPE,
                            Organization.TYPE_WORK)
                    .withValue(Organization.TITLE, card.getTitle())
                    .withValue(Organization.TYPE,
                            Organization.TYPE_WORK);
            ops.add(op.build());
        }

        // Always returns false.
        return false;
    }

    /**
     * Prefers the portrait image over the card image; returns null when the card has neither.
     */
    private FilePointer getFpToDownload(ZpCard card) {
        FilePointer filePointer = card.getPotraitImage();
        if (filePointer == null) {
            filePointer = card.getCardImage();
        }
        return filePointer;
    }

    private ContentProviderOperation getBitmapOp(int currentOpIndex, Bitmap photoBitmap, String rawContactId, boolean yield) {
        ByteArrayOutputStream photoByteArrayOutputStream = new ByteArrayOutputStream(); //Final JPEG bytes
        // JPEG at quality 85; the bytes are stored in the Photo.PHOTO column.
        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 85,
                photoByteArrayOutputStream);
        byte[] photoBytes = photoByteArrayOutputStream.toByteArray();
        ContentProviderOperation.Builder addBitmapOp = ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, yield));
        if (rawContactId == null) {
            addBitmapOp.withValueBackReference(
                    StructuredName.RAW_CONTACT_ID,
                    currentOpIndex);
        } else {
            // Existing ids are parsed with Long.valueOf, so a non-numeric id throws
            // NumberFormatException while the batch is being built.
            addBitmapOp.withValue(StructuredName.RAW_CONTACT_ID, Long.valueOf(rawContactId));
        }

        return addBitmapOp.withValue(ContactsContract.Data.MIMETYPE,
                Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO,
                photoBytes).build();
    }

    private ContentProviderOperation getPhoneOp(int currentOpIndex, String rawContactId, int type, String value, boolean yield) {
        ContentProviderOperation.Builder op = ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, yield));
        if (rawContactId != null) {
            // Phone rows use the same rule: a literal raw contact id when one exists, otherwise a
            // back reference to the RawContacts insert of this card.
            op.withValue(Phone.RAW_CONTACT_ID, Long.valueOf(rawContactId));
        } else {
            op.withValueBackReference(Phone.RAW_CONTACT_ID,
                    currentOpIndex);
        }

        op.withValue(ContactsContract.Data.MIMETYPE,
                Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, value)
                .withValue(Phone.TYPE, type);

        return op.build();
    }

    private ContentProviderOperation getEmailOp(int currentOpIndex, String rawContactId, int type, String value, boolean yield) {
        ContentProviderOperation.Builder op = ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, yield));
        if (rawContactId == null) {
            op.withValueBackReference(Email.RAW_CONTACT_ID,
                    currentOpIndex);
        } else {
            op.withValue(Email.RAW_CONTACT_ID, Long.valueOf(rawContactId));
        }

        op.withValue(ContactsContract.Data.MIMETYPE,
                Email.CONTENT_ITEM_TYPE).withValue(Email.DATA,
                value).withValue(Email.TYPE, type);

        return op.build();
    }

    private ContentProviderOperation getAddressOp(int currentOpIndex, String rawContactId, int type, String value, boolean yield) {
        ContentProviderOperation.Builder op = ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, yield));

        if (rawContactId == null) {
            op.withValueBackReference(StructuredPostal.RAW_CONTACT_ID,
                    currentOpIndex);
        } else {
            op.withValue(StructuredPostal.RAW_CONTACT_ID, Long.valueOf(rawContactId));
        }

        return op
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.FORMATTED_ADDRESS,
                        value).withValue(StructuredPostal.TYPE, type)
                .build();
    }

    private synchronized void applyBatch(ArrayList<ContentProviderOperation> ops, List<RawContactInfo> rawInfoList, List<ContactId> contactIdList) {
        try {
            // Applied as one batch, so back references resolve against results of this same call;
            // indices in rawInfoList refer only to the current ops list.
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            for (int k = 0; k < rawInfoList.size(); k++) {
                RawContactInfo rawContactInfo = rawInfoList.get(k);
                // Each new raw contact's result URI is queried for its _ID; for two new contacts
                // at indices 0 and 9, results[0] and results[9] are read.
                String rawId = getRawContactId(results[rawContactInfo.index].uri);
                Log.d(LOG_TAG, "insert uri " + results[rawContactInfo.index].uri);
                contactIdList.add(new ContactId().withCardId(rawContactInfo.cardId).withAccount(rawContactInfo.account).withContactId(rawId).build());
            }
            // Stores both the links for newly created raw contacts and any links queued earlier
            // for migrated or source-id matched contacts.
            contactIdModel.insertListRaw(contactIdList);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "error", e);
        } catch (OperationApplicationException e) {
            Log.e(LOG_TAG, "error", e);
        } finally {
            // Cleared even on failure, so ops and rawInfoList restart at index 0 together; links
            // queued before a failed batch are dropped.
            ops.clear();
            rawInfoList.clear();
            contactIdList.clear();
        }
    }

    private synchronized void saveCardOps(ZpCard card, String contactName, ContactAggregateUtil contactAggregateUtil,
                             List<ContactId> contactIdList, Map<String, String> contactIdMap, Set<Account> loginAccounts, Bitmap bitmap) {
        // Fresh op lists keep a downloaded card separate from the job's pending batch, but
        // contactIdList is shared, so this flush also stores and clears links queued by the job
        // thread.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<RawContactInfo> rawInfoList = new ArrayList<>();
        exportCardInfo(card, contactName, ops, rawInfoList, contactAggregateUtil, contactIdList, contactIdMap, loginAccounts, bitmap);
        if (ops.size() > 0) {
            applyBatch(ops, rawInfoList, contactIdList);
        }
    }

    public void downloadImage(String imageUrl, String contactName, ZpCard card, ContactAggregateUtil contactAggregateUtil,
                              List<ContactId> contactIdList, Map<String, String> contactIdMap, Set<Account> loginAccounts) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);

        // CallerThreadExecutor runs the callback on whichever thread delivers the result, so
        // saveCardOps does its contacts-provider work there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // A recycled bitmap cannot be compressed, so the card is not exported in that
                // case.
                if (bitmap.isRecycled()) {
                    Log.e(LOG_TAG, "error bitmap recycled");
                } else {
                    Log.d(LOG_TAG, "saveCard");
                    saveCardOps(card, contactName, contactAggregateUtil, contactIdList, contactIdMap, loginAccounts, bitmap);
                }
            }

            // A failed download is ignored, so that card is not exported by this job.
            @Override
            public void onFailureImpl(DataSource dataSource) {

            }
        }, CallerThreadExecutor.getInstance());
    }

    private String getRawContactId(Uri insertedRawContactUri) {
        // Returns the _ID of the first row at the inserted URI, or null when the cursor is null or
        // empty.
        Cursor cursor = mContext.getContentResolver().query(insertedRawContactUri, new String[]{BaseColumns._ID}, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getString(0);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void addToGroup(List<ContentProviderOperation> operations, long rawContactId, long aGroupId) {
        ContentValues values = new ContentValues();
        // Builds a group-membership data row linking the raw contact to the group id; it is only
        // appended to operations, not applied.
        values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.CommonDataKinds.GroupMembership.DATA1, aGroupId);
        values.put(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

        ContentProviderOperation op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValues(values)
                .build();
        operations.add(op2);
    }

    public String createGroup(String aGroupName) {
        // "1" is returned if the insert throws or no group with this title is found afterwards.
        String groupID = "1";
        String projection[] = new String[]{
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE };

        ContentResolver cr = mContext.getContentResolver();

        try {
            ContentValues groupValues = new ContentValues();
            groupValues.put(ContactsContract.Groups.TITLE, aGroupName);
            groupValues.put(ContactsContract.Groups.SHOULD_SYNC, true);
            Uri insertedGroupRow = cr.insert(ContactsContract.Groups.CONTENT_URI, groupValues);
            Log.d(LOG_TAG, "uri " + insertedGroupRow.toString());
        } catch (Exception x) {
            Log.d("########### Exception :", x.getMessage() + "");
            return "1";
        }

        // Looks the group up by title after inserting it; when several groups share the title, the
        // first row's id is used.
        Cursor groupCursor = cr.query(
                ContactsContract.Groups.CONTENT_URI,
                projection,
                ContactsContract.Groups.TITLE + "=?",
                new String[]{aGroupName}, null);
        if (groupCursor.moveToFirst()) {
            groupID = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.Groups._ID));
        }
        groupCursor.close();
        Log.d(LOG_TAG, "groupID " + groupID);
        return groupID;
    }

    /**
     * Errors, cancellation and network errors are all ignored, and shouldReRunOnThrowable returns
     * false, so a throwable ends the job without a retry.
     */
    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception e) {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }

    protected void updateDate(ZpCard card, Result result) {

        // Only non-null timestamps from the result overwrite the card's; the sync state is set to
        // done in every case.
        if (result.getCreatedAt() != null) {
            card.setCreatedAt(result.getCreatedAt());
        }

        if (result.getUpdatedAt() != null) {
            card.setUpdatedAt(result.getUpdatedAt());
        }

        card.setSyncState(ZpObject.SYNC_STATE_DONE);
    }

}
