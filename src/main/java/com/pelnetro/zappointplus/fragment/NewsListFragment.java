/*
 * Shows news rows in a RecyclerView built in code and fills it from the News list carried by an
 * EVENT_NEWS_SAVED bus event. onCreateView builds the list, registers on EventBus and queues a
 * GetNewsJob. onDestroyView unregisters. Of the row actions, only a link tap does anything; the
 * other callbacks are left empty, so those taps are ignored.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.adapter.NewsAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.data.News;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.GetNewsJob;
import com.quarevia.quarevia.R;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The news for the user's language; a row opens its link.
 */
public class NewsListFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;

    NewsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onCreateView queues work on jobManager.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        // A fixed id lets the framework save and restore the list's state, such as its scroll
        // position, when the view is recreated.
        list.setId(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewsAdapter(getActivity());
        adapter.setmListener(new com.pelnetro.zappointplus.listeners.OnActionItemClickListener() {
            @Override
            public void onClickLink(String location) {
                // The location is parsed as a URI and opened by whichever app handles ACTION_VIEW
                // for it, for example a browser for an http link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
            }

            @Override
            public void onClickEmail(String email) {
            }

            @Override
            public void onClickPhone(String number) {
            }

            @Override
            public void onClickSMS(String number) {
            }

            @Override
            public void onEmailVerify() {
            }

            @Override
            public void onClickAddress(String address) {
            }
        });
        list.setAdapter(adapter);
        // Registration comes before the job is queued, so a result event posted soon after is not
        // missed.
        EventBus.getDefault().register(this);
        jobManager.addJobInBackground(new GetNewsJob());
        return list;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView; without it the bus would keep delivering
        // events to this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(Event event) {
        // Events with other names, or with null entities, are ignored; the unchecked cast treats
        // this event's entities as News items.
        if ("EVENT_NEWS_SAVED".equals(event.eventName) && event.entities != null) {
            adapter.updateNews((List<News>) event.entities);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.news);
    }
}
