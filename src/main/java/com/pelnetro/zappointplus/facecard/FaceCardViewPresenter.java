/*
 * Decides how a research request for a card goes ahead, using the repository's local quota and
 * expiry checks and reporting back to the face card view. When quota allows, it shows progress and
 * starts research straight away. When the face card subscription has expired, it first refreshes
 * the purchase status and then checks quota again. Otherwise it opens the out-of-quota screen.
 * Progress is hidden when research returns, or when the refreshed user still has no quota.
 */
package com.pelnetro.zappointplus.facecard;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpUser;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.zapAccount.AccountUpgradeActivity;
import com.pelnetro.zappointplus.zapAccount.OutOfQuotaActivity;

import rx.functions.Action1;

public class FaceCardViewPresenter implements Constants{
    FaceCardContract.Views faceCardView;
    FaceCardInfoRepository mRepository;

    public FaceCardViewPresenter(FaceCardInfoRepository mRepository, FaceCardContract.Views faceCardView) {
        this.faceCardView = faceCardView;
        this.mRepository = mRepository;
    }

    public void startResearchCard(final Fragment fragment, final ZpCard card) {
        // Both research paths share this callback. The card passed to the view can be null when
        // the reply was empty or the request failed.
        final Action1<ZpCard> afterResearch = new Action1<ZpCard>() {
            @Override
            public void call(ZpCard card) {
                faceCardView.showProgress(false);
                faceCardView.updateFaceCardState(card);
            }
        };
        if (mRepository.canResearchCard()) {
            faceCardView.showProgress(true);
            mRepository.startResearchCard(card, afterResearch);
        } else if (mRepository.needUpdatePurchaseStatus()) {
            faceCardView.showProgress(true);
            mRepository.updatePurchaseStatus(new Action1<ZpUser>() {
                @Override
                public void call(ZpUser user) {
                    // This re-check reads the user that updatePurchaseStatus has already written
                    // to the local model.
                    if (mRepository.canResearchCard()) {
                        /**
                         * The call of this 'start research Card' is after 'updatePurchaseStatus' is done
                         */
                        mRepository.startResearchCard(card, afterResearch);
                    } else {
                        faceCardView.showProgress(false);
                        /**
                         * If still can't research card, we show the account upgrade activity with out of quota view.
                         */
                        launchUpgradeAccountForResearch(fragment, card, true);
                    }
                }
            });
        } else {
            /**
             * No quota and no purchase status to update, show the out of quota view
             */
            launchUpgradeAccountForResearch(fragment, card, true);
        }
    }

    /**
     * When outOfQuota is true, OutOfQuotaActivity opens with EXTRA_DISPLAY_TYPE set to 1; when
     * false, AccountUpgradeActivity opens. Every call in this class passes true. The fragment's
     * onActivityResult receives request code 111.
     */
    public void launchUpgradeAccountForResearch(Fragment fragment, ZpCard card, boolean outOfQuota) {
        Intent intent;
        if (outOfQuota) {
            intent = new Intent(fragment.getActivity(), OutOfQuotaActivity.class);
            intent.putExtra("EXTRA_DISPLAY_TYPE", 1);
        } else {
            intent = new Intent(fragment.getActivity(), AccountUpgradeActivity.class);
        }
        fragment.startActivityForResult(intent, 111);
        // The view is told only after the activity has been started, and it receives the card that
        // was being researched.
        faceCardView.onLaunchAccountForUpgrade(card);
    }


}
