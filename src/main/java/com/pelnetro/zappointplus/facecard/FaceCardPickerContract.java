/*
 * Declares the callbacks a face picture picker screen implements: showing progress, listing
 * candidate pictures, marking a selected index, and finishing with an index plus a default flag.
 */
package com.pelnetro.zappointplus.facecard;

import com.pelnetro.zappointplus.model.data.FilePointer;

import java.util.List;

public interface FaceCardPickerContract {
    interface Views {

        /**
         * 显示或关闭进度框
         *
         * @param isShow
         */
        void showProgress(boolean isShow);

        void displayPictures(List<FilePointer> filePointers);

        void updateSelect(int selectIndex);

        void finishPictureSelect(int selectIndex, boolean isDefault);

    }
}
