/*
 * Deletes a card in two phases. onAdded runs when the job is queued: it removes both card images,
 * flags the card as deleted and updating, drops its OCR queue entries and saves it. When asked, it
 * also removes the device contacts linked to the card in a single content provider batch. runJob
 * runs later and handles every card still waiting for deletion, including this one. It deletes
 * non-local cards on the server and marks each card as done. A failure on one card does not stop
 * the others, and the last error is thrown after the loop.
 */
package com.pelnetro.zappointplus.model.job;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ContactId;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.ContactIdModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class DeleteCardJob extends ZapJob{
    private static final String LOG_TAG = "DeleteCardJob";

    ZpCard mCard;
    boolean deleteContact;
    
    @Inject CardModel cardModel;
    @Inject OcrQueueModel ocrQueueModel;
    @Inject ContactIdModel contactIdModel;

    public DeleteCardJob(ZpCard card, boolean deleteContact) {
        super(new Params(2).groupBy("card").requireNetwork());

        mCard = card;
        this.deleteContact = deleteContact;
    }
    

    @Override
    protected void runJob() throws Throwable {
        // Cards left by earlier failed runs are included, so one run clears the whole backlog.
        List<ZpCard> cardList = cardModel.getCardsNeedDelete();

        String linkCard = mCard.getId();
        if (linkCard != null) {
            // A fresh copy is read from the database; the contains check keeps it from being
            // deleted twice when it is already in the backlog list.
            ZpCard card = cardModel.getCardOfId(linkCard);
            if (!cardList.contains(card)) {
                cardList.add(card);
            }
        }
        
        RetrofitError lastError = null;
        for (ZpCard card : cardList) {
            try {
                // Local cards never reached the server, so for them only the local flag and state
                // change.
                if (!card.isLocal()) {
                    getAPIService().deleteCard(card.getId());
                }

                Log.d(LOG_TAG, "delete card " + card.getId());
                card.setDeleteFlag(true);
                card.setSyncState(ZpObject.SYNC_STATE_DONE);
                cardModel.updateObject(card);

            } catch (RetrofitError error) {
                lastError = error;
                // Code 101 means the server no longer has the card, so it is treated like a
                // successful delete.
                if (failure(lastError).getCode() == 101) {
                    card.setDeleteFlag(true);
                    card.setSyncState(ZpObject.SYNC_STATE_DONE);
                    cardModel.updateObject(card);
                }
            }
        }
        // The error is thrown only after the loop so that every card is tried. Cards that failed
        // keep the UPDATING state and show up again in getCardsNeedDelete next time.
        if (lastError != null) {
            throw lastError;
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        
        // delete image
        cardModel.deletePhoto(imagePoolModel, null, mCard.getCardImage());
        cardModel.deletePhoto(imagePoolModel, null, mCard.getBackCardImage());

        Log.d(LOG_TAG, "markd delete " + mCard.getId());
        // mark local object as deleted
        mCard.setDeleteFlag(true);
        mCard.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        // Pending OCR work for the card is dropped so it is not processed after deletion.
        ocrQueueModel.deleteByCard(mCard.getId());
        cardModel.updateObject(mCard);
        
        // delete contact
        if (deleteContact) {
            // contact info null => do not have contact to delete
            List<ContactInfo> contactInfoList = mCard.getContactInfoList();
            // With no contact info there is nothing to delete; the card itself has already been
            // saved above.
            if (contactInfoList == null) return;

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // get raw contact ids keyed by card and account
            Map<String, String> map = contactIdModel.getContactIdMap(new String[]{mCard.getId()});

            for (ContactInfo contactInfo : contactInfoList) {
                Account account = contactInfo.getAccount();
                String key = ContactId.getContactIdQueryKey(mCard.getId(), account);
                // check the contact id exists
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(map.get(key))) {
                    ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                            .withSelection(ContactsContract.RawContacts._ID + "=?", new String[]{map.get(key)}).build());
                }
            }

            if (ops.isEmpty())  return;

            // All deletes are sent as one batch. A failure is only logged, and the card stays
            // marked as deleted.
            try {
                // apply all delete operation
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

            } catch (RemoteException e) {
                Log.e(LOG_TAG, "error", e);
            } catch (OperationApplicationException e) {
                Log.e(LOG_TAG, "error", e);
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
