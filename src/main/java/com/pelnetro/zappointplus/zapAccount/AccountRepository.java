package com.pelnetro.zappointplus.zapAccount;

import android.content.Context;

import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.quarevia.quarevia.R;

/**
 * The user's account tier, as the server last gave it.
 */
public class AccountRepository {
    ZapAPIClient.ZapApiService mService;
    UserModel userModel;

    public AccountRepository(ZapAPIClient.ZapApiService service, UserModel userModel) {
        mService = service;
        this.userModel = userModel;
    }

    public ZapAccount loadCurrentAccount() {
        return userModel.getZapAccount();
    }

    /**
     * Reads the user from the server until the tier differs from the one given, for a few
     * seconds at most (the order is saved in the background); returns the tier then held. Blocks.
     */
    public ZapAccount reloadChangedAccount(ZapAccount before) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            userModel.reloadUser();
            if (userModel.getZapAccount() != before) break;
            Thread.sleep(500);
        }
        return userModel.getZapAccount();
    }

    /** The tier's name as the screens show it: Basic, Plus or Premium. */
    public static String getAccountLevel(Context context, ZapAccount account) {
        return context.getString(account == ZapAccount.PREMIUM ? R.string.premium
                : account == ZapAccount.PLUS ? R.string.plus : R.string.basic);
    }
}
