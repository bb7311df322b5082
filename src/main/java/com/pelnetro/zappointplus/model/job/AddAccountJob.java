/*
 * Job that makes sure the device holds a sync account for the signed-in Parse user, named after
 * the username. addAccount scans existing accounts of the app's type. A matching name ends the
 * search and may request a sync, while on API 22 and later each non-matching account met first is
 * removed. If none matches, it creates the account, marks it syncable for contacts and can request
 * an immediate sync.
 */
package com.pelnetro.zappointplus.model.job;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.pelnetro.zappointplus.model.util.BuildConfigHelper;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import java.io.IOException;

public class AddAccountJob extends ZapJob {
    private static final String LOG_TAG = AddAccountJob.class.getSimpleName();
    boolean syncAccount;

    public AddAccountJob(boolean syncAccount) {
        super(new Params(2).requireNetwork());
        this.syncAccount = syncAccount;
    }

    /**
     * Lets subclasses pass their own queue parameters; syncAccount then keeps its default of
     * false.
     */
    protected AddAccountJob(Params params) {
        super(params);
    }

    @Override
    protected void runJob() throws Throwable {
        // Needs a signed-in Parse user, since getCurrentUser returns null when no one is logged
        // in.
        ParseUser currentUser = ParseUser.getCurrentUser();
        String accountName = currentUser.getUsername();
        addAccount(accountName, syncAccount);
    }

    @Override
    protected void onCancel() {

    }

    protected boolean addAccount(String accountName, boolean syncImmediately) {
        AccountManager accountManager =
                (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts != null) {
            for (Account account : accounts) {
                if (account.name.equals(accountName)) {
                    if (syncAccount) {
                        syncAccount(account);
                    }
                    return true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Drop accounts of this type that belong to another user
                    accountManager.removeAccountExplicitly(account);
                }
            }
        }
        Account account = new Account(accountName, BuildConfigHelper.ACCOUNT_TYPE);
        Log.d(LOG_TAG, "add Account " + account.type + " " + account.name);
        // addAccountExplicitly returns false when the account already exists or cannot be added,
        // and the method then returns false without setting sync options.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            Log.d(LOG_TAG, "set sync");
            ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
            if (syncImmediately) {
                syncAccount(account);
            }
            return true;
        }
        Log.d(LOG_TAG, "Add account fail");

        return false;
    }


    private void syncAccount(Account account) {
        Bundle extras = new Bundle();
        // The manual flag asks the sync framework to run this request now, regardless of the
        // user's auto-sync setting; automatic contact sync is also turned on for the account.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception exception) {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return false;
    }

    @Override
    protected void onNetworkError(IOException t) {

    }
}
