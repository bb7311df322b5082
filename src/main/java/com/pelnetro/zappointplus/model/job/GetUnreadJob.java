/*
 * Refreshes the stored invitations and notifications from the API and reports how many items were
 * added. It counts stored invites plus notifications before and after the downloads, writes the
 * non-negative difference to the PREFS_NOTIFY preferences and posts it with EVENT_GET_UNREAD. The
 * count reads the local models, so it must run before the first download and after the last.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ParseQueryBuilder;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.ZpNotification;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.InviteModel;
import com.pelnetro.zappointplus.model.db.NotifyModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Get invite and notification
 */
public class GetUnreadJob extends ZapJob {
    private static final String LOG_TAG = GetUnreadJob.class.getSimpleName();
    @Inject Context mContext;
    @Inject CardModel cardModel;
    @Inject InviteModel inviteModel;
    @Inject NotifyModel notifyModel;

    public GetUnreadJob() {
        super(new Params(2)
                .groupBy("notifications").requireNetwork());
    }

    /**
     * Total of stored invites and notifications, read from the local models rather than the
     * server.
     */
    private int getUnreadCount() {
        List<ZpInvite> invites = inviteModel.getInvites();
        List<ZpNotification> notifications = notifyModel.getNotifications();
        return invites.size() + notifications.size();
    }

    @Override
    protected void runJob() throws Throwable {
        int oldNum = getUnreadCount();
        getInvites();
        getUnreadEventInvites();
        getNotifications();

        // Set unread num
        int newNum = getUnreadCount();
        // Example: 3 invites and 2 notifications before, 4 and 4 after, gives 8 - 5 = 3; if the
        // refresh leaves fewer items, say 4 after 5, the -1 is clamped to 0.
        newNum = newNum - oldNum;
        Log.d(LOG_TAG, "newCount "+newNum);
        if(newNum < 0) {
            newNum = 0;
        }
        // This value is written every run, zero included, overwriting any earlier count.
        SharedPreferences prefs = mContext.getSharedPreferences("PREFS_NOTIFY", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("EXTRA_UNREAD_NUM", newNum);
        editor.apply();

        Event event = new Event<>("EVENT_GET_UNREAD");
        event.entity = newNum;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    protected void onCancel() {

    }

    private void getNotifications() {
        // Notifications are requested only for the signed-in Parse user, through a query whose
        // user field equals a pointer to that user's id.
        String userId = ParseUser.getCurrentUser().getObjectId();
        ParseQueryBuilder query = ParseQueryBuilder.query()
                .whereEqual("user", Pointer.newUserPointer(userId));
        String options = query.build();

        DataCollection collection = getAPIService().getNotifications(options);
        notifyModel.insertList(collection.results);
    }

    private void getInvites() {
        ZpCard masterCard = cardModel.getMasterCard();
        String ownEmail = masterCard.getDefaultEmail();
        List<ZpCard> cardList = new ArrayList<>();
        // Invitations are fetched only when the master card's email is verified and its default
        // email is non-empty; otherwise nothing is downloaded and the stored invites stay as they
        // are. A null verified flag fails the check.
        if(masterCard.getCardEmailVerified() == Boolean.TRUE && !TextUtils.isEmpty(ownEmail)) {
            DataCollection inviteCollection = getAPIService().getInvitations();
            List<ZpInvite> inviteList = inviteCollection.result;
            Set<String> fromIds = new HashSet<>();
            // Walks the invites from last to first and keeps one sender card per card id, so for a
            // sender with several invites the card at the latest list position is saved; every
            // invite is still inserted.
            for (int i = inviteList.size()-1; i >= 0; i--) {
                ZpInvite invite = inviteList.get(i);
                ZpCard fromCard = invite.getFromCard();
                if(fromIds.contains(fromCard.getId())) {
                    continue;
                }
                Log.d(LOG_TAG, "fromName "+fromCard.getFullName() +" "+fromCard.getSearchEmail()+" "+fromCard.getUser().getId()+" card id "+fromCard.getId());
                cardList.add(fromCard);
                fromIds.add(fromCard.getId());
            }
            inviteModel.insertList(inviteCollection.result);
            cardModel.insertListAndPreserveLocalData(getImagePoolMap(), cardList);
        }
    }

    private void getUnreadEventInvites() {
    }

    @Override
    protected void onJobError(int retryCount, String error, Exception e) {
    }

    @Override
    protected void onNetworkError(IOException e) {
    }

    @Override protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
