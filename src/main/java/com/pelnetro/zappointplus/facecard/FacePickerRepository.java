/*
 * Loads, selects and assigns face images for a card by combining the local face data store, the
 * Zap API and the job manager. loadFaceImages delivers the stored list and also fetches the server
 * list, saving the server list locally. selectPhoto sends the chosen index to the server and
 * stores the card it returns. updateCardPortraitFp sets the portrait and queues a card creation
 * job. Background work runs on new threads, and callbacks run on the main thread.
 */
package com.pelnetro.zappointplus.facecard;

import android.util.Log;

import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.CardResult;
import com.pelnetro.zappointplus.model.data.FaceCardResult;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.FaceDataModel;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.quarevia.quarevia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FacePickerRepository {
    private final static String LOG_TAG = "FacePickerRepository";

    FaceDataModel faceDataModel;
    CardModel cardModel;
    ZapAPIClient.ZapApiService mService;
    ZapJobManager jobManager;

    public FacePickerRepository(FaceDataModel faceDataModel, CardModel cardModel, ZapAPIClient.ZapApiService mService, ZapJobManager jobManager) {
        this.faceDataModel = faceDataModel;
        this.cardModel = cardModel;
        this.mService = mService;
        this.jobManager = jobManager;
    }

    /**
     * The after callback can run twice: once with the stored list and once with the server list.
     * Both loads start independently on new threads, so the order depends on which finishes first.
     */
    public void loadFaceImages(final String cardId, final Action1<List<FilePointer>> after, final Action1<Throwable> error) {
        Observable.create(new Observable.OnSubscribe<List<FilePointer>>() {
            @Override
            public void call(Subscriber<? super List<FilePointer>> subscriber) {
                List<FilePointer> results = faceDataModel.getFaceDataOfCard(cardId);
                // When nothing is stored, nothing is emitted, but completion still fires.
                if (results != null) subscriber.onNext(results);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(after);

        Map<String, String> params = new HashMap<>();
        params.put("objectId", cardId);
        mService.getFaceData(params)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<FaceCardResult, List<FilePointer>>() {
                    @Override
                    public List<FilePointer> call(FaceCardResult faceCardResult) {
                        Log.d(LOG_TAG, "faceCardResult " + faceCardResult);
                        if (faceCardResult != null)
                            Log.d(LOG_TAG, "faceCardResult.result " + faceCardResult.result);
                        // When the reply or its result is null, null is emitted and nothing is
                        // saved, so after can receive null from the server path.
                        if (faceCardResult != null && faceCardResult.result != null) {
                            List<FilePointer> faceImageList = faceCardResult.result.getFaceImages();
                            // The list is saved before it is returned, so a later local load sees
                            // the server's images.
                            faceDataModel.saveFilePointerOfCard(cardId, faceImageList);
                            return faceImageList;
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(after, error);

    }

    public void loadSelectIndex(final String cardId, Action1<Integer> after, Action1<Throwable> error) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Exactly one value is emitted: the stored selected index for cardId.
                subscriber.onNext(faceDataModel.getSelectIndex(cardId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(after, error);
    }

    public void selectPhoto(String cardId, int index, final Action1<ZpCard> after, final Action1<Throwable> error) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", cardId);
        // The index is sent under "selectedImageIndex", and the card the server returns replaces
        // the local copy.
        params.put("selectedImageIndex", index);
        mService.updateFaceData(params)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<CardResult, ZpCard>() {
                    @Override
                    public ZpCard call(CardResult cardResult) {
                        // When cardResult is null, null goes to after and nothing is saved.
                        if (cardResult != null) {
                            ZpCard card = cardResult.result;
                            cardModel.saveObject(card);
                            return card;
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(after, error);

    }

    public void updateCardPortraitFp(ZpCard card, FilePointer filePointer) {
        // The caller's card object is changed in place, with the new portrait and face state 4,
        // before the job copies it. The job is only queued here, and when it runs is left to the
        // job manager.
        card.setPotraitImage(filePointer);
        card.setFaceState(4);
        CreateCardJob createCardJob = new CreateCardJob(card, R.drawable.z_bizcard_d);
        jobManager.addJob(createCardJob);
    }
}
