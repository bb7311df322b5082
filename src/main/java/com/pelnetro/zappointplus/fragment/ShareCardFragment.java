/*
 * Lists every activity that accepts a plain-text ACTION_SEND and sends the tapped one the share
 * link, addressed by class name. The link arrives later: onCreateView queues GetShareLinkJob, and
 * an EVENT_GET_SHARE_LINK event stores its entity in message. Until message is set, tapping an app
 * does nothing.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnetro.zappointplus.ResolveActionInfo;
import com.pelnetro.zappointplus.adapter.ImageTextArrayAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.GetShareLinkJob;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The apps that can send a text; the chosen one gets the link to my card.
 */
public class ShareCardFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Inject
    ZapJobManager jobManager;

    List<ResolveActionInfo> apps = new ArrayList<>();
    String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Cleared because onCreateView runs again whenever the view is recreated, while the
        // fragment, and this list, stay alive.
        apps.clear();
        // Entries are kept in query order, so a position in apps matches a ListView row, which
        // onItemClick relies on.
        for (ResolveInfo info : getActivity().getPackageManager().queryIntentActivities(send, 0)) {
            apps.add(new ResolveActionInfo(info));
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ImageTextArrayAdapter(getActivity(), R.layout.list_item, R.id.title, R.id.handler, apps));
        list.setOnItemClickListener(this);
        // Registration comes before the job is queued, so a quickly posted link event is not
        // missed.
        EventBus.getDefault().register(this);
        jobManager.addJobInBackground(new GetShareLinkJob());
        return list;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(Event event) {
        if ("EVENT_GET_SHARE_LINK".equals(event.eventName)) {
            // The entity is cast to String; a later event with this name replaces the earlier
            // message.
            message = (String) event.entity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps made before the link has arrived are ignored, so no empty text is sent.
        if (message == null) return;
        ActivityInfo app = apps.get(position).getmInfo().activityInfo;
        // Setting the class name sends the intent straight to the chosen activity, with no system
        // chooser shown.
        startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message)
                .setClassName(app.packageName, app.name));
    }
}
