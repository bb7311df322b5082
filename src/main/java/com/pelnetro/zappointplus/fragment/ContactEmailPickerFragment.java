/*
 * Lists contacts of the kind named by type() and shares my card with a contact when its row is
 * clicked. The list first shows what ContactModel already holds; GetContactJob then refreshes it,
 * and an EVENT_CONTACT_UPDATED event for the same kind reloads it. ContactPhonePickerFragment
 * reuses all of this and overrides only type() and share().
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.adapter.ContactPickerAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.listeners.OnNotifyItemSelectListener;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.db.ContactModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.GetContactJob;
import com.pelnetro.zappointplus.model.job.ShareMyCardJob;
import com.quarevia.quarevia.R;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The phone's contacts with an e-mail address; a contact's button sends my card to it. Contacts
 * it was sent to before offer to send it again.
 */
public class ContactEmailPickerFragment extends BaseFragment implements OnNotifyItemSelectListener {
    @Inject
    ZapJobManager jobManager;
    @Inject
    ContactModel contactModel;

    ContactPickerAdapter adapter;

    /**
     * Contact kind used for the query, the adapter, the refresh job and the event filter;
     * subclasses override it.
     */
    String type() {
        return "email";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_check, container, false);
        // The layout is the one the check-box picker uses; its send button is hidden because each
        // row shares on its own.
        view.findViewById(R.id.send).setVisibility(View.GONE);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.contacts);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactPickerAdapter(getActivity(), false, type());
        adapter.setListener(this);
        list.setAdapter(adapter);
        EventBus.getDefault().register(this);
        load();
        jobManager.addJobInBackground(new GetContactJob(type()));
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    void load() {
        adapter.updateData(contactModel.getContactLike("", type()), false);
        // Every key stored in the contactSharedPrefs file is handed to the adapter as an
        // already-shared contact. The keys are copied because the map from getAll must not be
        // modified.
        Set<String> shared = new HashSet<>(getActivity().getSharedPreferences("contactSharedPrefs", Context.MODE_PRIVATE).getAll().keySet());
        adapter.updateSharedContacts(shared);
    }

    public void onEventMainThread(Event event) {
        // The entity check keeps a phone refresh from reloading the e-mail list, and the other way
        // round.
        if ("EVENT_CONTACT_UPDATED".equals(event.eventName) && type().equals(event.entity)) {
            load();
        }
    }

    @Override
    public void onClickItem(ZpObject object) {
        share((ZpContact) object);
    }

    void share(ZpContact contact) {
        // Overridden by the phone picker to send a text instead.
        jobManager.addJobInBackground(new ShareMyCardJob(contact));
    }
}
