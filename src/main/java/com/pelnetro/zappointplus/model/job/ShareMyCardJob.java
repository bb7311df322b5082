/*
 * Shares the user's master card with one contact through the sayHi API. The contact's data string
 * is the recipient, the message is empty and an exchange is requested. When the job is queued, a
 * contact without a device contact id is first inserted into the address book by addContact.
 * addContact also saves the contact to the local contact model and posts EVENT_CONTACT_ADDED.
 * After a successful send, the send time in seconds is stored in the "contactSharedPrefs"
 * preferences under the contact's data string.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.data.SayHiEmailParams;
import com.pelnetro.zappointplus.model.data.StringResult;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.ContactModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

public class ShareMyCardJob extends ZapJob{

    private static final String LOG_TAG = "ShareMyCardJob";
    ZpContact contactEmail;

    @Inject
    Context mContext;

    @Inject
    ContactModel contactModel;

    @Inject
    CardModel cardModel;

    public ShareMyCardJob(ZpContact email) {
        super(new Params(2).groupBy("shareCard").requireNetwork());
        contactEmail = email;
    }



    @Override
    public void onAdded() {
        super.onAdded();
        // Only contacts not yet linked to a device contact are inserted. The insert happens while
        // the job is being queued, before any network call.
        if (contactEmail.getContactId() == null) {
            // add as a local contact
            addContact(mContext, contactEmail, contactModel);
        }
    }

    @Override
    protected void runJob() throws Throwable {
        SayHiEmailParams params = new SayHiEmailParams();
        ZpCard card = cardModel.getMasterCard();
        card.setPointer();
        params.setFromCard(card);
        params.setToEmail(contactEmail.getData());
        params.setMessage("");
        params.setIsExchange(true);
        Log.d(LOG_TAG, "sayHi");
        StringResult result = getAPIService().sayHi(params);
        if (result.isSuccess()) {
            //save sync state
            SharedPreferences prefs = mContext.getSharedPreferences("contactSharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The time is stored in whole seconds: integer division drops the milliseconds, so
            // 5999 ms becomes 5. apply() writes in the background and reports no failure.
            editor.putLong(contactEmail.getData(), System.currentTimeMillis()/1000);
            editor.apply();
        }
    }

    /**
     * Inserts one device contact for the given contact and links it back. The batch creates a raw
     * contact, a name row when a name is present, and one email or phone row. The new contact id,
     * the id and the photo URI are then set on the contact before it is saved to the model and
     * announced. The method is static, so it can be used outside a job with any context.
     */
    public static void addContact(Context context, ZpContact contact, ContactModel contactModel) {
        ArrayList<ContentProviderOperation> ops = new ArrayList <>();

        // A null account type and name make this a device-only raw contact. This insert must stay
        // at index 0, because each row below refers back to its result by that index.
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // display name
        String displayName = contact.getName();
        if (displayName != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                    .build());
        }

        // Only the type "email" adds an email row, labelled TYPE_MOBILE. Any other type stores the
        // data as a mobile phone number.
        if (contact.getType().equals("email")) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, contact.getData())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE)
                    .build());
        } else {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getData())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        long idVal;

        try {

            ContentProviderResult[] cpResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // Result 0 is the raw contact insert; its aggregated contact is found through the
            // lookup uri, whose last segment is the contact id.
            Uri newContactUri = ContactsContract.RawContacts.getContactLookupUri(
                    context.getContentResolver(), cpResults[0].uri);
            idVal = ContentUris.parseId(newContactUri);
            contact.setContactId(idVal);
            // The id becomes the contact's data string, the email address or phone number, rather
            // than the numeric device id.
            contact.setId(contact.getData());

            Uri contactUri= ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, idVal);
            // photoUri holds the contact's content URI, not an image file URI.
            contact.setPhotoUri(contactUri.toString());

            contactModel.saveObject(contact); //sync with local contact
            Log.d(LOG_TAG, "save " + contact.getId() + " name " + contact.getName());
            EventBus.getDefault().post(new Event("EVENT_CONTACT_ADDED", contact));
        } catch (Exception e) {
            Log.e(LOG_TAG, "error", e);
        }
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
