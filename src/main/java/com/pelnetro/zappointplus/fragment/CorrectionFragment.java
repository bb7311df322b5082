/*
 * Shows one field of a card for confirmation and stores the card once the user confirms it. The
 * field is the phone when the confirm type equals CONFIRM_TYPE_PHONE and the e-mail otherwise,
 * edited in a text box whose input type suits that kind of value. newInstance packs the card and
 * the type into the arguments, and onCreate injects jobManager and unpacks the card. onCreateView
 * picks the field object from the card and fills the box. confirm writes the trimmed text into
 * that same object, marks it confirmed, queues a CreateCardJob and finishes the activity with the
 * card as its result.
 */
package com.pelnetro.zappointplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCardBase;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.utils.InputUtil;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Confirms or corrects one field read from a card: its e-mail address (confirm type 0) or phone
 * number (1). The field is marked confirmed and the card stored.
 */
public class CorrectionFragment extends BaseFragment {
    /**
     * Injected in onCreate, so it is null until onCreate has run.
     */
    @Inject
    ZapJobManager jobManager;

    ZpCard card;
    MutableFieldDataObject field;
    EditText edit;
    TextView message;

    public static String getTagName() {
        return "CorrectionFragment";
    }

    public static CorrectionFragment newInstance(ZpCard card, int confirmType) {
        CorrectionFragment fragment = new CorrectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("zpcard", card);
        args.putInt(Constants.EXTRA_CONFIRM_TYPE, confirmType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        // "zpcard" is the key newInstance writes and the key confirm uses for the result extra.
        card = getArguments().getParcelable("zpcard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_correction, container, false);
        // Any type other than the phone type shows the e-mail variant, including a missing int,
        // because Bundle.getInt returns 0 when the key is absent.
        boolean phone = getArguments().getInt(Constants.EXTRA_CONFIRM_TYPE) == Constants.CONFIRM_TYPE_PHONE;
        ((TextView) view.findViewById(R.id.title)).setText(phone ? R.string.confirm_phone : R.string.confirm_email);
        edit = (EditText) view.findViewById(R.id.edit);
        message = (TextView) view.findViewById(R.id.message);
        // The input type is chosen by column name, so the keyboard matches the value being
        // confirmed.
        edit.setInputType(InputUtil.getInputType(phone ? ZpCardBase.FIELD_PHONES : ZpCardBase.FIELD_EMAILS));
        // A phone is the entry stored under DEFAULT_PHONE_ID; an e-mail is the card's default
        // e-mail object.
        field = phone ? card.getPhoneCollection().getData(ZpCardBase.DEFAULT_PHONE_ID) : card.getDefaultEmailObject();
        // With no field on the card, a blank one is made so that the box and confirm always have
        // an object to work on.
        if (field == null) {
            field = new MutableFieldDataObject("", true, "");
            card.getPhoneCollection().addData(ZpCardBase.DEFAULT_PHONE_ID, field);
        }
        edit.setText(field.getValue());
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return view;
    }

    void confirm() {
        // The text is trimmed, so a whitespace-only entry counts as empty: it shows the prompt and
        // leaves the card untouched.
        String value = edit.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            message.setText(R.string.enter_value);
            return;
        }
        field.setValue(value);
        field.setIsConfirmed(true);
        // The job is only queued, and the activity finishes right after it, so the returned card
        // carries the new value before the background store has finished.
        jobManager.addJobInBackground(new CreateCardJob(card, R.drawable.z_bizcard_d));
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("zpcard", card));
        getActivity().finish();
    }

    @Override
    public String getTitle() {
        return getString(R.string.correcttion);
    }
}
