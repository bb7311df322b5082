/*
 * Runs the face card research flow against the Zap API service and keeps the local card and user
 * models in step with each server reply. startResearchCard sends the card id, marks the returned
 * card as OCR done and verified, stores it and takes one from the local quota.
 * updatePurchaseStatus refreshes the current Parse user and stores the user the server returns.
 * The quota and expiry checks read only the local user model. updateNextRenewTime writes the
 * expiry date locally before it sends that date to the server.
 */
package com.pelnetro.zappointplus.facecard;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpUser;
import com.pelnetro.zappointplus.model.data.CardResult;
import com.pelnetro.zappointplus.model.data.UserResult;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FaceCardInfoRepository {
    private final static String LOG_TAG = FacePickerRepository.class.getSimpleName();
    ZapAPIClient.ZapApiService mService;
    CardModel cardModel;
    UserModel userModel;

    public FaceCardInfoRepository(ZapAPIClient.ZapApiService mService, CardModel cardModel,
                                  UserModel userModel) {
        this.mService = mService;
        this.cardModel = cardModel;
        this.userModel = userModel;
    }

    public void updatePurchaseStatus(final Action1<ZpUser> after) {
        // A Parse user must be logged in here, because its object id is read directly from the
        // result of getCurrentUser.
        ParseUser currentUser = ParseUser.getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("userId", currentUser.getObjectId());
        // Because observeOn(mainThread) comes before map, updateUser runs on the main thread. The
        // request itself is subscribed on the io scheduler. The local user is replaced before
        // after receives it.
        mService.updatePurchaseState(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(new Func1<UserResult, ZpUser>() {
                    @Override
                    public ZpUser call(UserResult userResult) {
                        userModel.updateUser(userResult.result);
                        return userResult.result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(after);
    }

    /**
     * The after callback gets the saved card, or null when the reply or its result is null or the
     * call fails. Callers must therefore handle null.
     */
    public void startResearchCard(ZpCard card, final Action1<ZpCard> after) {
        Map<String, String> params = new HashMap<>();
        params.put("objectId", card.getId());
        mService.researchFaceData(params)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<CardResult, ZpCard>() {
                    @Override
                    public ZpCard call(CardResult cardResult) {
                        if (cardResult != null && cardResult.result != null) {
                            ZpCard final_card = cardResult.result;
                            if (final_card != null) {
                                // Both flags are set before saveObject, so the stored copy already
                                // records OCR as done and verified.
                                final_card.setOcrDone(true);
                                final_card.setOcrVerified(true);
                            }
                            cardModel.saveObject(cardResult.result);
                            // Quota is decremented only when the server returns a card, so there
                            // is one decrement for each successful research.
                            userModel.decrementQuota();
                            return cardResult.result;
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(after, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is logged and then reported as null, so after handles errors
                        // the same way as an empty reply.
                        Log.e(LOG_TAG, "error", throwable);
                        after.call(null);
                    }
                });
    }

    public boolean needUpdatePurchaseStatus() {
        // A purchase refresh is needed only when the local user is a face card user and the stored
        // subscription has expired.
        return userModel.isFaceCardUser() && userModel.isUserExpired();
    }

    public boolean canResearchCard() {
        return userModel.canResearchCard();
    }

    public void extendExpireDate() {
        // A date is set only when none is stored, and an existing expiry is left as it is. Joda
        // clamps the day of month, so a call on Jan 31 yields Feb 28 (or Feb 29 in a leap year).
        if (userModel.getExpireDate() == null) {
            Date newExpDate = DateTime.now().plusMonths(1).toDate();
            updateNextRenewTime(newExpDate);
        }
    }

    public void updateNextRenewTime(final Date date) {
        // The local expiry changes before the request, so local reads see the new date even if the
        // server call fails. A non-null user in the reply then overwrites the local user, and
        // errors are only logged.
        userModel.setExpireDate(date);
        Map<String, Date> params = new HashMap<>();
        params.put("expireDate", date);
        mService.setUserExpirationDate(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResult>() {
                               @Override
                               public void call(UserResult userResult) {
                                   if (userResult.result != null) {
                                       userModel.updateUser(userResult.result);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(LOG_TAG, "error", throwable);
                            }
                        });

    }
}
