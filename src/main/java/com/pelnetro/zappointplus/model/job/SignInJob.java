/*
 * Signs a user up or logs them in through Parse, then makes sure the account has a master card on
 * the server and in the local card database. On sign-up the given card is pointed at the new user
 * and created through createMasterCard; on login the user's cards are downloaded and stored, and a
 * default card is created when none come back. Either way addAccount runs next, a sign-up may then
 * send an email verification, and a LoginEvent is posted. Failures are caught inside runJob and
 * posted on the EventBus instead of being thrown.
 */
package com.pelnetro.zappointplus.model.job;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.CardResult;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.IdParams;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.data.Result;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.pelnetro.zappointplus.model.event.LoginEvent;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

public class SignInJob extends AddAccountJob implements EventConstants {
    private static final String LOG_TAG = "SignInJob";

    boolean signUp;
    String username;
    String password;

    /**
     * Card that becomes the master card; on sign-up it must be non-null, on login it may be null
     * and is then built when the server returns no cards.
     */
    ZpCard mCard;

    @Inject
    CardModel cardModel;

    public SignInJob(boolean signUp, String userName, String password, ZpCard card) {
        super(new Params(2).requireNetwork().groupBy("signin"));
        this.signUp = signUp;
        // The lower-cased name is used for sign-up, login and addAccount, and on sign-up also as
        // the user's email.
        this.username = userName.toLowerCase();
        this.password = password;
        this.mCard = card;
    }

    public SignInJob(Params params) {
        super(params);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    protected void runJob() throws Throwable {
        try {
            if (signUp) {
                ParseUser user = new ParseUser();
                user.setUsername(username);
                user.setPassword(password);
                user.setEmail(username);
                user.signUp();

                mCard.setUser(Pointer.newUserPointer(user.getObjectId()));

                // create master card on server
                createMasterCard();

            } else {
                ParseUser user = ParseUser.logIn(username, password);

                // download data from server and store in local database
                // 1. cards
                DataCollection<ZpCard> cardDataCollection = getAPIService().getCards(new HashMap<String, String>());
                // A null collection, a null result and an empty list all count as no cards, so a
                // default card is linked to the user and created as the master card.
                if (cardDataCollection == null || cardDataCollection.result == null || cardDataCollection.result.size() == 0) {
                    Log.e(LOG_TAG, "Get no cards");
                    if (mCard == null) {
                        mCard = new ZpCard();
                        mCard.init();
                    }
                    mCard.setUser(Pointer.newUserPointer(user.getObjectId()));
                    createMasterCard();
                }
                if (cardDataCollection != null && cardDataCollection.result != null) {
                    // Runs for an empty but non-null list too; the image pool map, keyed by image
                    // name, is passed so the stored cards can be linked to local images.
                    cardModel.insertCardsWithLink(cardDataCollection.result, getImagePoolMap());
                }
            }

            addAccount(username, false);

            // verify email
            if (signUp) {
                // Verification is sent only when the card has a default mail; that address is then
                // recorded with setPrevVerifyEmail and the card is saved again.
                String email = mCard.getCardDefaultMail();
                if (email != null) {
                    // send server for verify
                    IdParams params = new IdParams();
                    params.id = mCard.getId();
                    params.name = mCard.getFullName();

                    getAPIService().verifyEmail(params);
                    mCard.setPrevVerifyEmail(email);
                    cardModel.updateObject(mCard);
                }
            }

            // notify listeners of the login
            EventBus.getDefault().post(new LoginEvent("EVENT_LOGIN", signUp));
        } catch (ParseException e) {
            // Because every Exception is caught here, API errors from this job end here and never
            // reach the RetrofitError and IOException handling in ZapJob.onRun.
            Log.e(LOG_TAG, "error " + e.getCode() + " " + e.getMessage(), e);
            EventBus.getDefault().post(e);
        } catch (Exception e) {
            EventBus.getDefault().post(e);
            Log.e(LOG_TAG, "error ", e);
        }
    }

    /**
     * Saves the card locally as an updating master card if it has no id yet, uploads its image
     * when it has a local file but no server name, and, while the card reports it is local,
     * creates it on the server and copies back the object id, email-verified flag and dates.
     */
    protected void createMasterCard() {
        if (mCard.getId() == null) {
            mCard.setIsMasterCard(true);
            mCard.setSyncState(ZpObject.SYNC_STATE_UPDATING);
            cardModel.saveObject(mCard);
        }

        FilePointer cardImage = mCard.getCardImage();
        if (cardImage != null && !TextUtils.isEmpty(cardImage.localUri) && TextUtils.isEmpty(cardImage.name)) {
            uploadPhoto(cardImage);
        }
        Log.d(LOG_TAG, "mCard " + mCard.getId() + " local " + mCard.isLocal());
        if (mCard.isLocal()) {

            // The local id is read before the server id is set, and is passed to updateObject
            // together with the card.
            String localId = mCard.getLocalId();
            CardResult result = getAPIService().createCard(mCard);

            // update object id&date from parse server
            mCard.setId(result.getObjectId());
            if (result.getCardEmailVerified() != null) {
                mCard.setCardEmailVerified(result.getCardEmailVerified());
            }
            updateDate(mCard, result);
            mCard.setSyncState(ZpObject.SYNC_STATE_DONE);
            cardModel.updateObject(localId, mCard);

        }
    }

    protected void updateDate(ZpCard card, Result result) {
        card.setCreatedAt(result.getCreatedAt());
        card.setUpdatedAt(result.getUpdatedAt());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
