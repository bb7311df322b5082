/*
 * Requests a forced contacts sync for the account whose name matches the signed-in Parse user, on
 * boot or on the app's sync-contact broadcast; the OCR action is received but does nothing.
 */
package com.pelnetro.zappointplus.receiver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.pelnetro.zappointplus.model.constants.Constants;
import com.parse.ParseUser;

public class SyncReceiver extends BroadcastReceiver implements Constants {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		case "android.intent.action.BOOT_COMPLETED":
			syncContact(context);
			break;
		case "com.quarevia.quarevia.ACTION_SYNC_CONTACT":
			syncContact(context);
			break;
		case "com.quarevia.ACTION_OCR":
			break;
		}
	}

	private void syncContact(Context context) {
		ParseUser user = ParseUser.getCurrentUser();
		// Without a signed-in Parse user, no sync is requested.
		if (user == null) return;
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
		for (Account account : accounts) {
			// Only the first account of ACCOUNT_TYPE whose name equals the username is synced; the
			// "force" key is ContentResolver's SYNC_EXTRAS_FORCE.
			if (account.name.equals(user.getUsername())) {
				Bundle params = new Bundle();
				params.putBoolean("force", true);
				ContentResolver.requestSync(account, ContactsContract.AUTHORITY, params);
				break;
			}
		}
	}
}
