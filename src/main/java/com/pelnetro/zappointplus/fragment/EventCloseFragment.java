/*
 * Asks before closing one event. When the view is built, the event is read from EventModel by the
 * id in the arguments and its title is put into the close_event_message text. The close button
 * queues a CloseEventJob for that event and pops this screen without waiting for the result.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.job.CloseEventJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Closes an event I host, after saying what that means.
 */
public class EventCloseFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    EventModel eventModel;

    public static EventCloseFragment newInstance(String eventId) {
        EventCloseFragment fragment = new EventCloseFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only injection happens here; the event is read in onCreateView, so each rebuilt view
        // uses the event as it is currently stored.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_close, container, false);
        final ZpEvent event = eventModel.getEventOfId(getArguments().getString("eventId"));
        ((TextView) view.findViewById(R.id.message)).setText(getString(R.string.close_event_message, event.getTitle()));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EventListFragment reloads its list when EVENT_CLOSE_SUCCESS is posted.
                jobManager.addJobInBackground(new CloseEventJob(event));
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.close_event);
    }
}
