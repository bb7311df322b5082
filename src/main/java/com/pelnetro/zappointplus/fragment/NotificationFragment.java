/*
 * Lists push-centre entries built by PushCenterModel with the help of CardModel, and reloads them
 * when an EVENT_GET_NOTIFICATIONS event arrives. onCreateView shows the stored list at once, then
 * queues GetPushCenterJob and GetNotificationJob. A tapped entry is marked read, saved and redrawn
 * before any navigation. Exchange invitations then open ViewHiFragment, event invitations that
 * carry an event open ViewEventUserFragment, and other entries stay on this screen.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.adapter.NotifyAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.listeners.OnNotifyItemSelectListener;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.PushCenterModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.GetNotificationJob;
import com.pelnetro.zappointplus.model.job.GetPushCenterJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The push centre: cards saved, invitations to exchange cards and exchange requests at events,
 * newest first. An invitation opens the hi, where it is accepted; an event's request opens its
 * people.
 */
public class NotificationFragment extends BaseFragment implements OnNotifyItemSelectListener {
    @Inject
    ZapJobManager jobManager;
    @Inject
    PushCenterModel pushCenterModel;
    @Inject
    CardModel cardModel;

    NotifyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before onCreateView reads the models and queues jobs.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        // A fixed id lets the framework restore the list's scroll state when the view is
        // recreated.
        list.setId(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NotifyAdapter(getResources());
        adapter.setNotifyListener(this);
        list.setAdapter(adapter);
        // Registering before the jobs are queued lets a later EVENT_GET_NOTIFICATIONS reload the
        // list without missing an early post.
        EventBus.getDefault().register(this);
        load();
        jobManager.addJobInBackground(new GetPushCenterJob());
        jobManager.addJobInBackground(new GetNotificationJob());
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    void load() {
        // Reads the whole list synchronously on the calling thread. Both callers, onCreateView and
        // onEventMainThread, run on the main thread.
        adapter.updatePushCenterList(pushCenterModel.getPushCenterList(cardModel));
    }

    public void onEventMainThread(Event event) {
        if ("EVENT_GET_NOTIFICATIONS".equals(event.eventName)) {
            load();
        }
    }

    @Override
    public void onClickItem(ZpObject object) {
        final ZpPushCenter item = (ZpPushCenter) object;
        // The read flag is set, saved and shown in the row before navigating, so it sticks even
        // when the entry's type opens nothing.
        item.setIsRead(true);
        pushCenterModel.saveObject(item);
        adapter.updateReadState(item);
        // exchange_invite opens the hi for this entry. event_invite opens the event's people only
        // when an event is attached. Any other type, or an event invite with no event, is only
        // marked read.
        if ("exchange_invite".equals(item.getType())) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ViewHiFragment.newInstance(item))
                    .addToBackStack(null).commit();
        } else if ("event_invite".equals(item.getType()) && item.getEvent() != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ViewEventUserFragment.newInstance(item.getEvent().getId()))
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.notifications);
    }
}
