package com.pelnetro.zappointplus.fragment;

import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.job.ShareMyCardBySMSJob;
import com.quarevia.quarevia.R;

/**
 * The phone's contacts with a number; a contact's button texts it the link to my card.
 */
public class ContactPhonePickerFragment extends ContactEmailPickerFragment {
    @Override
    String type() {
        return "phone";
    }

    @Override
    void share(ZpContact contact) {
        jobManager.addJobInBackground(new ShareMyCardBySMSJob(contact.getData(), getString(R.string.sms_message)));
    }
}
