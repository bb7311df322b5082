/*
 * Shows one push-centre entry that is found by its id in the locally stored list. The screen has
 * the sender's name, an initial-letter portrait, the message when there is one, and an accept
 * button. Tapping accept disables the button and queues an AcceptInviteJob. When
 * "EVENT_ACCEPT_INVITE_SUCCESS" arrives, the fragment shows a toast and pops itself off the back
 * stack. The EventBus registration follows the view's lifetime.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.drawee.PortraitDraweeView;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.PushCenterModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.AcceptInviteJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * A hi that somebody sent me: who, their message, and the button that exchanges cards with them.
 */
public class ViewHiFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    PushCenterModel pushCenterModel;
    @Inject
    CardModel cardModel;

    /**
     * Set in onCreate by matching the id from the arguments; it stays null when no stored row
     * matches.
     */
    ZpPushCenter hi;

    /**
     * Only the id goes into the arguments, so after the fragment is recreated the row is looked up
     * again from the model.
     */
    public static ViewHiFragment newInstance(ZpPushCenter hi) {
        ViewHiFragment fragment = new ViewHiFragment();
        Bundle args = new Bundle();
        args.putString("pushCenterId", hi.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        // A linear scan; if two rows share the id, the later one wins.
        for (ZpPushCenter center : pushCenterModel.getPushCenterList(cardModel)) {
            if (center.getId().equals(getArguments().getString("pushCenterId"))) hi = center;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_hi, container, false);
        ((TextView) view.findViewById(R.id.name)).setText(hi.getFromName());
        ((PortraitDraweeView) view.findViewById(R.id.potrait)).setFirstLetter(hi.getFromName());
        // The message is set only when it is non-empty, otherwise the layout's own text stays; the
        // message is shown as HTML.
        if (!TextUtils.isEmpty(hi.getMessage())) {
            ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(hi.getMessage()));
        }
        View accept = view.findViewById(R.id.accept);
        // Calling equals on a constant handles a null state: only state 1 disables the button, and
        // null or any other value leaves it enabled.
        accept.setEnabled(!Integer.valueOf(1).equals(hi.getState()));
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before queuing so that a double tap queues only one job.
                v.setEnabled(false);
                jobManager.addJobInBackground(new AcceptInviteJob(hi, true));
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
        // The event can arrive after the fragment has left its activity, so the activity is
        // checked before toasting or popping.
        if ("EVENT_ACCEPT_INVITE_SUCCESS".equals(event.eventName) && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.card_saved, Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_hi);
    }
}
