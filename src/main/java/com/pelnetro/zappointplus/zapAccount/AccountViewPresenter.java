/*
 * Saves one purchase order off the main thread and reports the tier that results. saveFaceOrder
 * records the tier held before, runs the SaveFaceCardOrder job's onAdded and onRun directly on an
 * io thread, then polls the repository until the tier changes. Back on the main thread it marks
 * the held tier and ends the screen only if the tier moved.
 */
package com.pelnetro.zappointplus.zapAccount;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.model.data.Purchase;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.pelnetro.zappointplus.model.job.SaveFaceCardOrder;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Turns a made purchase into the user's new tier: its order goes to the server, which sets the
 * tier and its expiry; once the user read back holds it, the upgrade screen ends.
 */
public class AccountViewPresenter {
    AccountRepository mRepository;
    AccountContract.Views mView;

    public AccountViewPresenter(AccountRepository repository, AccountContract.Views view) {
        mRepository = repository;
        mView = view;
    }

    public void saveFaceOrder(Purchase purchase) {
        // Taken before the order is sent, so the later reload can tell whether the server changed
        // the tier.
        final ZapAccount before = mRepository.loadCurrentAccount();
        final SaveFaceCardOrder order = new SaveFaceCardOrder(purchase);
        ((QuareviaApp) mView.getContext().getApplicationContext()).injectMembers(order);
        Observable.fromCallable(new Callable<ZapAccount>() {
            @Override
            public ZapAccount call() throws Exception {
                // onAdded runs before onRun, both called here directly, so a failure arrives in
                // this stream's error handler.
                order.onAdded();
                try {
                    order.onRun();
                } catch (Throwable throwable) {
                    // onRun may throw any Throwable; wrapping it lets it leave a callable that
                    // only declares Exception.
                    throw new Exception(throwable);
                }
                return mRepository.reloadChangedAccount(before);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZapAccount>() {
                    @Override
                    public void call(ZapAccount held) {
                        mView.updateCheckState(held);
                        // If the tier did not change within the reload time, the screen stays open
                        // showing the old tier.
                        if (held != before) mView.onUpgradeFinish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the view falls back to the tier stored locally.
                        mView.updateCheckState(mRepository.loadCurrentAccount());
                    }
                });
    }
}
