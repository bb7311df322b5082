/*
 * Lists the events from getAttendingEvents, active ones first, and joins an event by a numeric
 * code typed on an on-screen keypad. onCreateView wires the list, keypad and new-event button,
 * registers with EventBus, shows the stored events and queues a GetEventJob to refresh them.
 * onDestroyView unregisters, so bus callbacks arrive only while the view exists. load rebuilds
 * events from EventModel; it runs again on return to front and on join, update, create and close
 * events. The shared events list feeds EventAdapter, which draws active and inactive events with
 * different holders.
 */
package com.pelnetro.zappointplus.fragment;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.zappointplus.adapter.ViewHolders;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.listeners.OnItemClickListener;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.GetEventJob;
import com.pelnetro.zappointplus.model.job.JoinEventJob;
import com.pelnetro.zappointplus.widget.CustomKeyboardView;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * My events, open ones first; an event opens its people. An event's code, typed on the keypad,
 * joins it; a new event is made from the button below.
 */
public class EventListFragment extends BaseFragment implements OnItemClickListener, KeyboardView.OnKeyboardActionListener {
    @Inject
    ZapJobManager jobManager;
    @Inject
    EventModel eventModel;

    /**
     * Filled by load and read by EventAdapter by position, so every change is followed by
     * notifyDataSetChanged.
     */
    List<ZpEvent> events = new ArrayList<>();
    EventAdapter adapter = new EventAdapter();
    /**
     * Holds the code typed so far; the text view itself is the only place the code is kept.
     */
    TextView code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        code = (TextView) view.findViewById(R.id.code);
        CustomKeyboardView keyboard = (CustomKeyboardView) view.findViewById(R.id.keyboard);
        keyboard.setKeyboard(new Keyboard(getActivity(), R.xml.keypad));
        keyboard.setOnKeyboardActionListener(this);
        view.findViewById(R.id.newEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(EditEventFragment.newInstance(null));
            }
        });
        // Registering before the job is queued lets its result events reach this screen.
        EventBus.getDefault().register(this);
        load();
        jobManager.addJobInBackground(new GetEventJob());
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onMoveToFront() {
        load();
    }

    /**
     * Makes two passes over getAttendingEvents: first the events whose getIsActive is
     * Boolean.TRUE, then all the others, false or null, each pass keeping model order. For
     * example, A (inactive), B (active), C (null) become B, A, C.
     */
    void load() {
        events.clear();
        for (ZpEvent event : eventModel.getAttendingEvents()) {
            if (event.getIsActive() == Boolean.TRUE) events.add(event);
        }
        for (ZpEvent event : eventModel.getAttendingEvents()) {
            if (event.getIsActive() != Boolean.TRUE) events.add(event);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The screen replaces the container and is added to the back stack, so Back returns to this
     * list.
     */
    void open(BaseFragment screen) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, screen)
                .addToBackStack(null).commit();
    }

    /**
     * EventBus calls methods of this name on the main thread. The early return covers events that
     * arrive after the fragment is detached, because getString and Toast need an activity.
     */
    public void onEventMainThread(Event event) {
        if (getActivity() == null) return;
        if ("EVENT_JOIN_SUCCESS".equals(event.eventName)) {
            // The typed code is cleared only on success; after a failure it stays so it can be
            // retried.
            code.setText("");
            Toast.makeText(getActivity(), getString(R.string.joined, ((ZpEvent) event.entity).getTitle()), Toast.LENGTH_SHORT).show();
            load();
        } else if ("EVENT_JOIN_FAIL".equals(event.eventName)) {
            Toast.makeText(getActivity(), R.string.join_failed, Toast.LENGTH_SHORT).show();
        } else if ("EVENT_EVENT_UPDATED".equals(event.eventName) || "EVENT_CREATE_SUCCESS".equals(event.eventName)
                || "EVENT_CLOSE_SUCCESS".equals(event.eventName)) {
            load();
        }
    }

    @Override
    public boolean onItemClick(Object item) {
        open(ViewEventUserFragment.newInstance(((ZpEvent) item).getId()));
        return true;
    }

    /**
     * Digits 0 to 9 append their character, KEYCODE_DELETE drops the last character and does
     * nothing on an empty code, and any other key submits a non-empty code. For example, 4, 2,
     * delete, 7 and then any other key queue JoinEventJob("47").
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        String typed = code.getText().toString();
        if (primaryCode >= '0' && primaryCode <= '9') {
            code.setText(typed + (char) primaryCode);
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (!typed.isEmpty()) code.setText(typed.substring(0, typed.length() - 1));
        } else if (!typed.isEmpty()) {
            jobManager.addJobInBackground(new JoinEventJob(typed));
        }
    }

    /**
     * The remaining listener callbacks are required by OnKeyboardActionListener and do nothing;
     * only onKey is used.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public String getTitle() {
        return getString(R.string.events);
    }

    class EventAdapter extends RecyclerView.Adapter<ViewHolders.EventViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Type 0 is an active event and 1 any other, using the same test as load.
            return events.get(position).getIsActive() == Boolean.TRUE ? 0 : 1;
        }

        @Override
        public ViewHolders.EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? ViewHolders.EventViewHolder.create(getActivity(), parent, EventListFragment.this)
                    : ViewHolders.EventViewHolder.createDisabled(getActivity(), parent, EventListFragment.this);
        }

        @Override
        public void onBindViewHolder(ViewHolders.EventViewHolder holder, int position) {
            ZpEvent event = events.get(position);
            holder.getTitle().setText(event.getTitle());
            holder.getCode().setText(event.getCode());
            // The admin text is set only when the holder has an admin view.
            if (holder.getAdmin() != null) {
                holder.getAdmin().setText(event.isAdmin() ? getString(R.string.event_admin) : "");
            }
            // The event is kept as the container's tag; onItemClick casts its item to ZpEvent to
            // open that event's people.
            holder.getContainer().setTag(event);
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }
}
