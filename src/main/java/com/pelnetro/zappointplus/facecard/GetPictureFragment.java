package com.pelnetro.zappointplus.facecard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.databinding.FragmentGetPicBinding;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Asks before a portrait search starts for a card: what it does and how many searches are left.
 * Yes hands the card back to the screen that asked (its target fragment).
 */
public class GetPictureFragment extends DialogFragment {
    public interface Listener {
        void onGetPictureConfirmed(ZpCard card);
    }

    @Inject
    UserModel userModel;

    public static GetPictureFragment newInstance(ZpCard card) {
        GetPictureFragment fragment = new GetPictureFragment();
        Bundle args = new Bundle();
        args.putParcelable("zpcard", card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        final ZpCard card = getArguments().getParcelable("zpcard");
        FragmentGetPicBinding binding = new FragmentGetPicBinding(null,
                LayoutInflater.from(getActivity()).inflate(R.layout.fragment_get_pic, null));
        FaceDialog dialog = new FaceDialog();
        dialog.title = getString(R.string.get_picture_title);
        dialog.topDescription = getString(R.string.get_picture_top);
        dialog.remainQuota = getString(R.string.remain_quota, userModel.getRemainQuota());
        dialog.bottomDescription = getString(R.string.get_picture_bottom);
        binding.setDialog(dialog);
        binding.image.setImageFpOfPhoto(card.getCardImage(), card.getPaletteColor());
        binding.executePendingBindings();
        return new AlertDialog.Builder(getActivity())
                .setView(binding.getRoot())
                .setPositiveButton(R.string.get_picture, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ((Listener) getTargetFragment()).onGetPictureConfirmed(card);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
