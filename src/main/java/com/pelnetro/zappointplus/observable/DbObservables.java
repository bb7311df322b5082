/*
 * Wraps card and note database queries in RxJava observables whose query runs on the io scheduler
 * only once a subscriber attaches; each subscription runs the query again, emits the whole result
 * list once and completes. The two note queries also alter notes that have neither an image file
 * nor text, setting their text to "error" before the list is emitted, so subscribers see those
 * placeholder notes rather than blank ones.
 */
package com.pelnetro.zappointplus.observable;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.NoteModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DbObservables {
    private static final String LOG_TAG = DbObservables.class.getSimpleName();

    /**
     * Returns a raw Observable whose single item is a List of ZpCard, so subscribers must cast;
     * like and filterColumn go unchanged to getCardsLike.
     */
    public static Observable filterCard(final CardModel cardModel, final String like, final int filterColumn) {
        return Observable.create(new Observable.OnSubscribe<List<ZpCard>>() {
            @Override
            public void call(Subscriber<? super List<ZpCard>> subscriber) {
                Log.d(LOG_TAG, "thread name " + Thread.currentThread().getName());
                List<ZpCard> cards = cardModel.getCardsLike(like, filterColumn);
                subscriber.onNext(cards);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io());
    }

    public static Observable<List<ZpNote>> getNotesLike(final NoteModel noteModel, final String cardId, final String like) {
        return Observable.create(new Observable.OnSubscribe<List<ZpNote>>() {
            @Override
            public void call(Subscriber<? super List<ZpNote>> subscriber) {
                List<ZpNote> notes = noteModel.getNoteLikeOfCard(cardId, like);
                for (ZpNote zpNote : notes) {
                    // A note counts as empty when its image file is null and its text is null or
                    // "", and it is changed in place in the list that is then emitted.
                    if (zpNote.getImageFile() == null && TextUtils.isEmpty(zpNote.getText())) {
                        zpNote.setText("error");
                    }
                }
                subscriber.onNext(notes);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * Same as getNotesLike but with no text filter: every note of the card, after the same "error"
     * patch, emitted through a raw Observable.
     */
    public static Observable geNotesOfUser(final NoteModel noteModel, final String userCardId) {
        return Observable.create(new Observable.OnSubscribe<List<ZpNote>>() {
            @Override
            public void call(Subscriber<? super List<ZpNote>> subscriber) {
                List<ZpNote> notes = noteModel.getNoteOfCard(userCardId);
                for (ZpNote zpNote : notes) {
                    if (zpNote.getImageFile() == null && TextUtils.isEmpty(zpNote.getText())) {
                        zpNote.setText("error");
                    }
                }
                subscriber.onNext(notes);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io());
    }
}
