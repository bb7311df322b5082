package com.pelnetro.zappointplus.zapAccount;

import android.content.Context;

import com.pelnetro.zappointplus.model.data.ZapAccount;

/**
 * What the upgrade presenters ask of the upgrade screen.
 */
public interface AccountContract {
    interface Views {
        /** The account the user holds, once loaded. */
        void initSelect(ZapAccount zapAccount);

        /** The account the user holds changed; the tabs mark it. */
        void updateCheckState(ZapAccount zapAccount);

        /** The purchase went through; the screen ends. */
        void onUpgradeFinish();

        Context getContext();
    }
}
