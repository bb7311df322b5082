/*
 * Loads e-mail contacts from ContactModel into a ContactPickerAdapter and asks GetContactJob for a
 * fresh list. While the view exists, it reloads when an e-mail EVENT_CONTACT_UPDATED arrives. The
 * send button collects the checked contacts and hands them all to one BatchShareMyCardJob, then
 * closes the activity.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnetro.zappointplus.adapter.ContactPickerAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.db.ContactModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.BatchShareMyCardJob;
import com.pelnetro.zappointplus.model.job.GetContactJob;
import com.quarevia.quarevia.R;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The phone's contacts with an e-mail address, each with a check box; my card is shared with all
 * that are checked at once.
 */
public class ContactPickerCheckFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    ContactModel contactModel;

    ContactPickerAdapter adapter;

    public static String tagName() {
        return "ContactPickerCheckFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_check, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.contacts);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactPickerAdapter(getActivity(), true, "email");
        list.setAdapter(adapter);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // Registered before the refresh job is started, so the job's update event cannot arrive
        // before the fragment listens.
        EventBus.getDefault().register(this);
        adapter.updateData(contactModel.getContactLike("", "email"), false);
        jobManager.addJobInBackground(new GetContactJob("email"));
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    void share() {
        List<ZpContact> checked = adapter.getCheckedEmails();
        // With nothing checked, a toast asks the user to pick contacts and no job is made.
        if (checked.isEmpty()) {
            Toast.makeText(getActivity(), R.string.pick_contacts, Toast.LENGTH_SHORT).show();
            return;
        }
        jobManager.addJobInBackground(new BatchShareMyCardJob(checked));
        // The toast and finish happen as soon as the job is handed over, without waiting for the
        // send to complete.
        Toast.makeText(getActivity(), R.string.message_sent, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    public void onEventMainThread(Event event) {
        if ("EVENT_CONTACT_UPDATED".equals(event.eventName) && "email".equals(event.entity)) {
            // Refreshes the list the same way onCreateView first filled it.
            adapter.updateData(contactModel.getContactLike("", "email"), false);
        }
    }
}
