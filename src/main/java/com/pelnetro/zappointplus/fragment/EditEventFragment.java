/*
 * Edits one event's title and description. onCreate loads the event from EventModel by the id in
 * the arguments, or starts a new ZpEvent when that id is null. The save button trims both texts
 * and requires a title. It then queues a CreateEventJob for the event and pops this screen off the
 * back stack. getTitle tells a new event from an existing one by whether the event has an id.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.job.CreateEventJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Makes an event, or changes the title and description of one I host. An event needs a title.
 */
public class EditEventFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    EventModel eventModel;

    ZpEvent event;
    EditText title;
    EditText description;

    /**
     * A null id asks for a new event, which is what EventListFragment's new-event button passes.
     */
    public static EditEventFragment newInstance(String eventId) {
        EditEventFragment fragment = new EditEventFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        String eventId = getArguments().getString("eventId");
        event = eventId != null ? eventModel.getEventOfId(eventId) : new ZpEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_event, container, false);
        title = (EditText) view.findViewById(R.id.title);
        description = (EditText) view.findViewById(R.id.description);
        title.setText(event.getTitle());
        description.setText(event.getDescription());
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title is required; whitespace alone shows the prompt in message and leaves the
                // event unchanged.
                if (TextUtils.isEmpty(title.getText().toString().trim())) {
                    ((TextView) view.findViewById(R.id.message)).setText(R.string.enter_value);
                    return;
                }
                event.setTitle(title.getText().toString().trim());
                event.setDescription(description.getText().toString().trim());
                // The job is queued and the screen is popped without waiting for the result;
                // EventListFragment reloads when EVENT_CREATE_SUCCESS or EVENT_EVENT_UPDATED is
                // posted.
                jobManager.addJobInBackground(new CreateEventJob(event));
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        // An event without an id is titled as a new event.
        return getString(event.getId() == null ? R.string.new_event : R.string.edit_event);
    }
}
