/*
 * Signs a user up from an auth token, gives them a card based on an invite, and announces the card
 * exchange. runJob becomes the Parse user the API returns and caches the invite's from-card. It
 * then builds the new user's card from the invite's scanned card or a blank one, saves it locally
 * and posts EVENT_EXCHANGE. Failures are never re-run; onJobError reports a taken email and still
 * posts a login event when a session exists.
 */
package com.pelnetro.zappointplus.model.job;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.event.LoginEvent;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AutoSignupJob extends SignInJob {

    private static final String LOG_TAG = "AutoSignupJob";

    String mToken;
    String linkCardId;
    String toEmail;
    String inviteId;

    @Inject
    CardModel cardModel;

    public AutoSignupJob(String token, String toEmail, String linkZpCard, String inviteId) {
        super(new Params(2).requireNetwork().groupBy("signup"));
        mToken = token;
        linkCardId = linkZpCard;
        this.toEmail = toEmail;
        this.inviteId = inviteId;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int code, String message, Exception ex) {
        // For error code 141, an EVENT_EMAIL_TAKEN error is posted whose entity is the address
        // this job tried to sign up with.
        if (code == 141) {
            ErrorEvent event = new ErrorEvent("EVENT_EMAIL_TAKEN");
            event.entity = toEmail;
            EventBus.getDefault().post(event);
        }
        // The user may already be signed in even though the job failed afterwards.
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null && currentUser.isAuthenticated()) {
            EventBus.getDefault().post(new LoginEvent("EVENT_LOGIN", true));
        }
    }

    @Override
    protected void onNetworkError(IOException e) {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, String> params = new HashMap<>();
        params.put("auth", mToken);
        // The autoSignup result is passed to ParseUser.become as a session token, which makes the
        // new user current for the rest of the job.
        ParseUser signedUser = ParseUser.become(getAPIService().autoSignup(params).result);
        addAccount(signedUser.getUsername(), false);

        ZpInvite invite = fetchInvite();

        // When the invite has no scanned card, a new card is built from toEmail and an empty
        // string. Otherwise the scanned card keeps its fields but its id is cleared before it is
        // given to the new user.
        mCard = invite.getScannedCard();
        if (mCard == null) {
            mCard = new ZpCard();
            mCard.init(toEmail, "");
        }
        else {
            mCard.setId(null);
        }
        mCard.setUser(Pointer.newUserPointer(signedUser.getObjectId()));

        createMasterCard();

        cardModel.insertListAndPreserveLocalData(getImagePoolMap(), Arrays.asList(mCard));

        // isEmpty is true for both null and "", so without a link card the invite itself is
        // posted. Otherwise the remote card found for linkCardId is posted under the same event
        // name.
        if (TextUtils.isEmpty(linkCardId)) {
            Event event = new Event("EVENT_EXCHANGE");
            event.entity = invite;
            EventBus.getDefault().post(event);
        }
        else {
            Map<String, Object> params2 = new HashMap<>();
            params2.put("linkCard", Pointer.newCardPointer(linkCardId));
            ZpCard remoteCard = getAPIService().getCardByLinkCard(params2).result;
            Event event = new Event("EVENT_EXCHANGE");
            event.entity = remoteCard;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Looks the invite up by both its id and the recipient email, and stores its from-card locally
     * before runJob uses the invite.
     */
    private ZpInvite fetchInvite() {
        Log.d(LOG_TAG, "fetchInvite " + inviteId);
        Map<String, String> param = new HashMap<>();
        param.put("id", inviteId);
        param.put("toEmail", toEmail);
        ZpInvite invite = getAPIService().getInviteByEmail(param).result;
        ZpCard card = invite.getFromCard();

        cardModel.insertListAndPreserveLocalData(getImagePoolMap(), Arrays.asList(card));
        return invite;
    }

}
