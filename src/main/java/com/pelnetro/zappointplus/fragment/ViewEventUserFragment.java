/*
 * Lists the people at one event and lets me act on each exchange. The rows come from the local
 * database, with the cards whose status is "Accept" placed first. When the view is built, the
 * fragment registers on the EventBus, shows the stored rows at once and queues a GetEventUserJob
 * to refresh them. Each "EVENT_EVEN_USER_UPDATED" or "EVENT_REQUEST_SENT" event reloads the list
 * from the database. The row button queues an accept or request job for its card, and the options
 * menu shows edit and close only to the owner of an active event.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.adapter.ViewHolders;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.decoration.EventUserDecoration;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.EventCardModel;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.AcceptEventUserJob;
import com.pelnetro.zappointplus.model.job.GetEventUserJob;
import com.pelnetro.zappointplus.model.job.RequestEventUserJob;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The people at an event: those who asked me for an exchange first, to accept; then the others,
 * whom I can ask. The host edits or closes the event from the menu.
 */
public class ViewEventUserFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    EventCardModel eventCardModel;
    @Inject
    EventModel eventModel;
    @Inject
    CardModel cardModel;

    /**
     * Read from the arguments in onCreate, then used by load, event() and every queued job.
     */
    String eventId;
    /**
     * Created with the fragment, not the view, so it survives view recreation; load swaps in a new
     * list each time.
     */
    EventCardAdapter adapter = new EventCardAdapter();

    /**
     * Only the id goes into the arguments, so the system can rebuild the fragment with them and
     * every screen re-reads the event from the database.
     */
    public static ViewEventUserFragment newInstance(String eventId) {
        ViewEventUserFragment fragment = new ViewEventUserFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything touches the models or the job manager, and
        // onCreateView depends on it.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        // Expects arguments set by newInstance; a fragment built any other way has no arguments to
        // read here.
        eventId = getArguments().getString("eventId");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setId(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        list.addItemDecoration(new EventUserDecoration(getActivity(), null));
        // Registered before the refresh job is queued, so the update event that job posts can
        // reach this fragment; onDestroyView unregisters to match.
        EventBus.getDefault().register(this);
        // Shows what is already stored before the server answers.
        load();
        // The result does not come back here; it arrives later as an EventBus event, which calls
        // load again.
        jobManager.addJobInBackground(new GetEventUserJob(eventId));
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    void load() {
        // Two passes keep the original order within each group: statuses [Request, Accept,
        // Pending, Accept] become [Accept 2nd, Accept 4th, Request, Pending].
        List<ZpEventCard> cards = eventCardModel.getEventCardsOfEvent(eventId, cardModel);
        List<ZpEventCard> sorted = new ArrayList<>();
        for (ZpEventCard card : cards) {
            if ("Accept".equals(card.getStatus())) sorted.add(card);
        }
        for (ZpEventCard card : cards) {
            if (!"Accept".equals(card.getStatus())) sorted.add(card);
        }
        // Replaces the list rather than changing it, so notifyDataSetChanged redraws every row.
        adapter.eventCards = sorted;
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so the adapter can be updated here
     * directly.
     */
    public void onEventMainThread(Event event) {
        // Any other event name is ignored.
        if ("EVENT_EVEN_USER_UPDATED".equals(event.eventName) || "EVENT_REQUEST_SENT".equals(event.eventName)) {
            load();
        }
    }

    /**
     * Looked up in the database on each call; it can be null when the event is not stored yet.
     */
    ZpEvent event() {
        return eventModel.getEventOfId(eventId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ZpEvent event = event();
        // The menu needs all of these: a stored event, an owner, isActive true, and an owner id
        // equal to the logged-in Parse user's id.
        if (event != null && event.getOwner() != null && event.getIsActive() == Boolean.TRUE
                && event.getOwner().getId().equals(com.parse.ParseUser.getCurrentUser().getObjectId())) {
            menu.add(0, R.id.edit, 0, R.string.edit_event);
            menu.add(0, R.id.close, 0, R.string.close_event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit and close differ only in the screen they open; both go through the same
        // transaction.
        if (item.getItemId() == R.id.edit || item.getItemId() == R.id.close) {
            BaseFragment screen = item.getItemId() == R.id.edit ? EditEventFragment.newInstance(eventId)
                    : EventCloseFragment.newInstance(eventId);
            // Put on the back stack so Back returns to this list.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, screen)
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        ZpEvent event = event();
        // Falls back to the generic events title while the event is not in the database.
        return event != null ? event.getTitle() : getString(R.string.events);
    }

    /**
     * Binds one row per event card; eventCards is replaced wholesale by load.
     */
    public class EventCardAdapter extends RecyclerView.Adapter<ViewHolders.EventUserViewHolder> {
        List<ZpEventCard> eventCards = new ArrayList<>();

        public List<ZpEventCard> getEventCards() {
            return eventCards;
        }

        @Override
        public ViewHolders.EventUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ViewHolders.EventUserViewHolder.createDetail(getActivity(), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolders.EventUserViewHolder holder, int position) {
            final ZpEventCard card = eventCards.get(position);
            holder.getFullName().setText(card.getFullName());
            holder.getDescription().setText(card.getCompanyName());
            FilePointer image = Pointer.newFilePointer();
            image.url = card.getCardImageUrl();
            // A card without an image URL passes null instead of a pointer with an empty URL.
            holder.getCard().setImageFpOfPhoto(card.getCardImageUrl() != null ? image : null, 0xFF90A4AE);
            String status = card.getStatus();
            // Accept maps to accept, Request to ask_exchange and Pending to asked; any other
            // status, null included, shows exchanged.
            holder.getAction().setText("Accept".equals(status) ? R.string.accept : "Request".equals(status)
                    ? R.string.ask_exchange : "Pending".equals(status) ? R.string.asked : R.string.exchanged);
            // Only Accept and Request rows have anything to do, so all other rows show a disabled
            // button.
            holder.getAction().setEnabled("Accept".equals(status) || "Request".equals(status));
            holder.getAction().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at click time; because only Accept and Request rows are
                    // enabled, the else branch handles Request.
                    if ("Accept".equals(card.getStatus())) {
                        jobManager.addJobInBackground(new AcceptEventUserJob(card));
                    } else {
                        jobManager.addJobInBackground(new RequestEventUserJob(card));
                    }
                    // Disabled at once so a second tap cannot queue the same job twice; the next
                    // load rebinds the row.
                    v.setEnabled(false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return eventCards.size();
        }
    }
}
