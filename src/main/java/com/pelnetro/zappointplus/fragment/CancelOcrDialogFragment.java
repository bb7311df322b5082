/*
 * Shows a two-button dialog for a card whose reading has not finished: the positive button hands a
 * CancelOcrJob for that card to the job manager, and the negative one only closes the dialog. The
 * card travels in the fragment's arguments under "zpcard", so newInstance is the way to build it,
 * and the card survives the dialog being recreated.
 */
package com.pelnetro.zappointplus.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.job.CancelOcrJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Asks whether to stop reading a card that is still being read (CancelOcrJob).
 */
public class CancelOcrDialogFragment extends DialogFragment {
    @Inject
    ZapJobManager jobManager;

    public static String tagName() {
        return "CancelOcrDialogFragment";
    }

    public static CancelOcrDialogFragment newInstance(ZpCard card) {
        CancelOcrDialogFragment fragment = new CancelOcrDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("zpcard", card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection happens here because the fragment has no onCreate; jobManager must be set
        // before the positive button can be pressed.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        final ZpCard card = getArguments().getParcelable("zpcard");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.cancel_ocr_title)
                .setMessage(R.string.cancel_ocr_message)
                .setPositiveButton(R.string.stop_reading, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jobManager.addJobInBackground(new CancelOcrJob(card));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
