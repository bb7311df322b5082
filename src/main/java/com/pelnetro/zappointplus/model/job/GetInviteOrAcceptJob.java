/*
 * Runs one of two invite flows, picked by whether an invite id was given. Without an id it
 * downloads the invitations received, replaces the local invite table and stores each distinct
 * sender card. With an id it accepts the invite on the server when the master card has a full
 * profile and auto-accept is allowed; otherwise it only fetches the invite and hands it to
 * listeners. Results reach the UI as EventBus events, and every job of this class shares the
 * "getInvites" group, so they run one after another.
 */
package com.pelnetro.zappointplus.model.job;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.data.AcceptInviteParams;
import com.pelnetro.zappointplus.model.data.InviteResult;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.InviteModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class GetInviteOrAcceptJob extends ZapJob {
    private static final String LOG_TAG = GetInviteOrAcceptJob.class.getSimpleName();
    String inviteId;
    String toEmail;
    String secretCode;

    /**
     * When true the accept call is skipped and the invite is only fetched, even if the master card
     * is complete.
     */
    boolean doNotAutoAccept;

    @Inject
    CardModel cardModel;

    @Inject
    InviteModel inviteModel;

    /**
     * Leaves inviteId null, which makes runJob list received invitations; the injection adapter's
     * get() creates jobs through this constructor.
     */
    public GetInviteOrAcceptJob() {
        super(new Params(2).groupBy("getInvites").requireNetwork());
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception e) {
        Log.e(LOG_TAG, String.format("onJobError %d:%s, %s", errorCode, errorMessage, e.toString()));
        // Only error code 141 becomes an EVENT_INVALID_INVITE error event, tagged with this job's
        // id; other codes are only logged.
        if(errorCode == 141) {
            EventBus.getDefault().post(new ErrorEvent("EVENT_INVALID_INVITE", getJobId()));
        }
    }

    public GetInviteOrAcceptJob(String id, String toEmail, String secretCode) {
        super(new Params(2).groupBy("getInvites").requireNetwork());
        this.inviteId = id;
        this.toEmail = toEmail;
        this.secretCode = secretCode;
    }

    public void setDoNotAutoAccept(boolean doNotAutoAccept) {
        this.doNotAutoAccept = doNotAutoAccept;
    }

    /**
     * Any empty entry here blocks auto-accept: full name, title, company name and default email
     * must all be set.
     */
    private String[] getRequiredFields(ZpCard masterCard) {
        return new String[] {masterCard.getFullName(),
                masterCard.getTitle(),
                masterCard.getCompanyName(),
                masterCard.getDefaultEmail()};
    }

    @Override
    protected void runJob() throws Throwable {

        if (inviteId == null) { // get invitation received
            ZpCard masterCard = cardModel.getMasterCard();
            String email = masterCard == null ? null : masterCard.getDefaultEmail();
            List<ZpCard> fromCards = new ArrayList<>();
            // Invitations are fetched only for a master card whose email-verified flag is TRUE and
            // which has a default email; otherwise nothing is stored, but EVENT_GET_INVITES is
            // still posted.
            if (masterCard != null && masterCard.getCardEmailVerified() == Boolean.TRUE && !TextUtils.isEmpty(email)) {

                List<ZpInvite> memberList = getAPIService().getInvitations().result;

                Set<String> idSet = new HashSet<String>();
                // Walks the list from the end and keeps the first sender card id it meets, so each
                // sender is stored once. For example, invites from cards A, B, A give fromCards [A
                // (index 2), B].
                for (int i = memberList.size() - 1; i >= 0; i--) {
                    ZpCard fromCard = memberList.get(i).getFromCard();
                    if (idSet.contains(fromCard.getId())) continue;
                    idSet.add(fromCard.getId());

                    Log.d(LOG_TAG, "fromName " + fromCard.getFullName() +
                            " " + fromCard.getSearchEmail() + " " +
                            fromCard.getUser().getId()
                            + " card id " + fromCard.getId());
                    fromCards.add(fromCard);

                }
                // The table is cleared only after the fetch has returned, so a failed request
                // leaves the old invites. All invites are stored, duplicates included, while
                // sender cards are de-duplicated.
                inviteModel.deleteAll();
                inviteModel.insertListRaw(memberList);
                cardModel.insertListAndPreserveLocalData(getImagePoolMap(), fromCards);
            }
            EventBus.getDefault().post(new Event<>("EVENT_GET_INVITES"));
        }
        else {
            ZpCard masterCard = cardModel.getMasterCard();
            boolean hasFullData = true;

            if (masterCard == null || doNotAutoAccept) {
                hasFullData = false;
            } else {
                String[] requiredFields = getRequiredFields(masterCard);
                for (String requiredField : requiredFields) {
                    if (TextUtils.isEmpty(requiredField)) {
                        hasFullData = false;
                        break;
                    }
                }
            }

            if (hasFullData) {
                AcceptInviteParams acceptInviteParams = new AcceptInviteParams();
                acceptInviteParams.id = inviteId;
                // Optional values are sent only when non-empty, so an empty string is treated like
                // null.
                if (!TextUtils.isEmpty(toEmail)) {
                    acceptInviteParams.toEmail = toEmail;
                }
                if (!TextUtils.isEmpty(secretCode)) {
                    acceptInviteParams.secretCode = secretCode;
                }
                acceptInviteParams.isExchange = true;

                ZpCard result = getAPIService().acceptInvite(acceptInviteParams).result;
                List<ZpCard> datas = new ArrayList<>();
                datas.add(result);
                Log.d(LOG_TAG, "link card " + result.getLinkCard());
                // The accepted card and, if the server returned one, its linked card are saved in
                // one call.
                if (result.getLinkCard() != null) {
                    datas.add(result.getLinkCard());
                }

                cardModel.insertListAndPreserveLocalData(getImagePoolMap(), datas);
                Event<ZpCard> acceptInviteSuccessEvent = new Event<ZpCard>("EVENT_ACCEPT_INVITE_SUCCESS", result);
                EventBus.getDefault().post(acceptInviteSuccessEvent);

            } else {
                Map<String, String> maps = new HashMap<>();
                maps.put("id", inviteId);
                if (!TextUtils.isEmpty(toEmail)) {
                    maps.put("toEmail", toEmail);
                }
                if (!TextUtils.isEmpty(secretCode)) {
                    maps.put("secretCode", secretCode);
                }
                InviteResult inviteResult = getAPIService().getInviteByEmail(maps);

                inviteModel.insertList(Arrays.asList(inviteResult.result));
                ZpCard fromCard = inviteResult.result.getFromCard();
                // If the sender card is the user's own or already linked, checkInviteCardSaved has
                // posted an error and nothing more happens. Otherwise listeners get the invite
                // before its sender card is saved locally.
                if (!checkInviteCardSaved(fromCard)) {
                    Event<ZpInvite> getInviteEvent = new Event<>("EVENT_GET_INVITE");
                    getInviteEvent.entity = inviteResult.result;
                    EventBus.getDefault().post(getInviteEvent);
                    cardModel.saveObject(getInviteEvent.entity.getFromCard());
                }
            }
        }
    }

    /**
     * Returns true and posts an error event when the card must not be saved. It checks first
     * whether the card's id equals the master card's id and posts EVENT_SAVE_SELF_CARD_FAIL;
     * otherwise, if a card linked to that id exists, it posts EVENT_CARD_ALREADY_EXCHANGED.
     */
    private boolean checkInviteCardSaved(ZpCard card) {
        ZpCard localCard = cardModel.getMasterCard();
        ErrorEvent errorEvent = null;
        if (localCard != null && card.getId().equals(localCard.getId())) {
            errorEvent = new ErrorEvent("EVENT_SAVE_SELF_CARD_FAIL");
        }
        else if (cardModel.getCardWithLink(card.getId()) != null) {
            errorEvent = new ErrorEvent("EVENT_CARD_ALREADY_EXCHANGED");
        }
        if (errorEvent != null) {
            EventBus.getDefault().post(errorEvent);
            return true;
        }
        return false;
    }

    @Override
    public void onAdded() {
        super.onAdded();

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A run that throws is not retried.
        return false;
    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
