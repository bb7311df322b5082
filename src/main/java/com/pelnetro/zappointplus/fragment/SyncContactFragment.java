/*
 * Builds its settings list in code from three SettingItem rows. Each time the view is built, it
 * checks whether any account of the app's type named after the signed-in user syncs contacts
 * automatically, and shows SyncAccountDialogFragment if none does. Every action that writes
 * contacts goes through withContacts, which runs its Runnable at once when WRITE_CONTACTS is
 * granted, or stores it in a field and requests the permissions. onRequestPermissionsResult then
 * runs the stored Runnable and clears it. Only one pending Runnable is kept, so a second request
 * made before the answer replaces the first.
 */
package com.pelnetro.zappointplus.fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.parse.ParseUser;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.utils.ContactInfoPreference;
import com.pelnetro.zappointplus.widget.SettingItem;
import com.quarevia.quarevia.R;

/**
 * Saving cards to the phone's contacts: which accounts new cards go to, whether always, and a
 * sync now. While the signed-in user's account does not sync, it first asks to turn that on.
 */
public class SyncContactFragment extends BaseFragment {
    /**
     * Request code that onRequestPermissionsResult matches to recognize this permission request.
     */
    static final int REQUEST_CONTACTS = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.widget.LinearLayout view = new android.widget.LinearLayout(getActivity());
        view.setOrientation(android.widget.LinearLayout.VERTICAL);
        // One preference object is shared with the always-save row's listener, which writes
        // through it.
        final ContactInfoPreference preference = new ContactInfoPreference(getActivity());

        SettingItem accounts = new SettingItem(getActivity(), 0, getString(R.string.export_to));
        accounts.setId(R.id.accounts);
        accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SyncContactInfoFragment())
                        .addToBackStack(null).commit();
            }
        });
        SettingItem always = new SettingItem(getActivity(), 0, getString(R.string.always_save));
        always.setId(R.id.alwaysSave);
        always.setCheckMode(true);
        // After setCheckMode(true) the check box is part of the row's own layout; a click on the
        // row toggles it by hand.
        final CheckBox check = (CheckBox) always.findViewById(R.id.check);
        check.setChecked(preference.getAlwaysSave());
        always.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first and its new state is then saved, so the stored flag
                // matches what is shown.
                check.setChecked(!check.isChecked());
                preference.setAlwaysSave(check.isChecked());
                preference.apply();
                // Turning always-save on only asks for the permission (null Runnable, nothing else
                // runs); turning it off asks for nothing.
                if (check.isChecked()) withContacts(null);
            }
        });
        SettingItem sync = new SettingItem(getActivity(), 0, getString(R.string.sync_now));
        sync.setId(R.id.syncNow);
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withContacts(new Runnable() {
                    @Override
                    public void run() {
                        // The broadcast is limited to this app's package, so only the app's own
                        // receiver gets the sync request.
                        getActivity().sendBroadcast(new Intent("com.quarevia.quarevia.ACTION_SYNC_CONTACT")
                                .setPackage(getActivity().getPackageName()));
                    }
                });
            }
        });
        view.addView(accounts);
        view.addView(always);
        view.addView(sync);
        boolean on = false;
        // Each account is compared by name with the signed-in user's username, and on becomes true
        // if a matching account has automatic contacts sync; |= keeps it true once set. With no
        // accounts of this type the loop leaves it false and the dialog appears.
        for (Account account : AccountManager.get(getActivity()).getAccountsByType(Constants.ACCOUNT_TYPE)) {
            on |= account.name.equals(ParseUser.getCurrentUser().getUsername())
                    && ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY);
        }
        if (!on) {
            SyncAccountDialogFragment turnOn = new SyncAccountDialogFragment();
            turnOn.setTargetFragment(this, 0);
            // The target lets the dialog call withContacts on this fragment; the dialog is shown
            // again each time the view is built while sync stays off.
            turnOn.show(getFragmentManager(), "SyncAccountDialogFragment");
        }
        return view;
    }

    private Runnable withContacts;

    /**
     * Saving writes the phone's contacts, which Android 6 and later grant at run time: asks for
     * them first, then saves (then may be null).
     */
    void withContacts(Runnable then) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (then != null) then.run();
            return;
        }
        // Kept until the permission answer arrives; a null Runnable still triggers the request.
        withContacts = then;
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS}, REQUEST_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Index 1 is WRITE_CONTACTS in the order requested by withContacts, so only that grant
        // decides whether the stored action runs. The length check covers an empty result, which
        // happens when the request is interrupted.
        if (requestCode == REQUEST_CONTACTS && withContacts != null && grantResults.length > 1
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            withContacts.run();
        }
        // Cleared after every result, whatever the request code, so a stored action cannot run on
        // a later answer.
        withContacts = null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.contact_sync);
    }
}
