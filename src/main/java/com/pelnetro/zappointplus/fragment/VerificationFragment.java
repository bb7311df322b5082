/*
 * Reads the master card from the injected CardModel, shows either the verified text or the card's
 * default e-mail, and queues VerifyEmailJob when the button is pressed. The fragment listens on
 * the default EventBus from building its view until destroying it. When an EVENT_SEND_VERIFY_EMAIL
 * event arrives, it replaces the message with the sent confirmation.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.VerifyEmailJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * Verifies the e-mail address of my card: the server mails it a link that verifies it.
 */
public class VerificationFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    CardModel cardModel;

    TextView message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads the master card from cardModel.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_close, container, false);
        final ZpCard card = cardModel.getMasterCard();
        message = (TextView) view.findViewById(R.id.message);
        // Anything other than Boolean.TRUE, null included, shows the address instead of the
        // verified text.
        message.setText(card.getCardEmailVerified() == Boolean.TRUE ? getString(R.string.email_verified) : card.getDefaultEmail());
        TextView verify = (TextView) view.findViewById(R.id.close);
        verify.setText(R.string.verify_email);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on the first press and not re-enabled here, so at most
                // one job is queued per view.
                v.setEnabled(false);
                // card is the master card read when the view was built, not re-read at click time.
                jobManager.addJobInBackground(new VerifyEmailJob(card.getId(), card.getFullName()));
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(Event event) {
        // The getActivity check keeps getString from running while the fragment is detached, where
        // it would throw; the e-mail is read from the model again at that moment.
        if ("EVENT_SEND_VERIFY_EMAIL".equals(event.eventName) && getActivity() != null) {
            message.setText(getString(R.string.verify_email_sent, cardModel.getMasterCard().getDefaultEmail()));
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.verify_email);
    }
}
