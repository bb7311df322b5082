/*
 * Declares the callbacks a face card screen implements so a presenter can drive it: picture
 * requests, the progress box, card state refreshes and upgrade launches.
 */
package com.pelnetro.zappointplus.facecard;

import com.pelnetro.zappointplus.model.ZpCard;

public interface FaceCardContract {
    interface Views {

        void onRequestGetPicture(ZpCard card);

        /**
         * 显示或关闭进度框
         *
         * @param isShow
         */
        void showProgress(boolean isShow);

        void updateFaceCardState(ZpCard card);

        void onLaunchAccountForUpgrade(ZpCard card);


    }
}
