/*
 * Shows an OK/Cancel prompt. OK hands a Runnable to the target SyncContactFragment's withContacts,
 * so AddAccountJob is queued only once contacts permission is already granted or has just been
 * granted; Cancel only closes the dialog. The target fragment must be a SyncContactFragment, set
 * with setTargetFragment before show.
 */
package com.pelnetro.zappointplus.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.job.AddAccountJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Asks to save the cards to the phone's contacts: yes asks for the contacts permissions, then adds
 * the app's account, whose contacts sync exports the cards.
 */
public class SyncAccountDialogFragment extends DialogFragment {
    @Inject
    ZapJobManager jobManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injected before the dialog is returned, so jobManager is set by the time OK can be
        // pressed.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.turn_on_contact_sync)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SyncContactFragment) getTargetFragment()).withContacts(new Runnable() {
                            @Override
                            public void run() {
                                jobManager.addJobInBackground(new AddAccountJob(true));
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
