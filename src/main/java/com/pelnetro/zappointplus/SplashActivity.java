package com.pelnetro.zappointplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.parse.ParseUser;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.LinkParamManager;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.AutoSignupJob;
import com.pelnetro.zappointplus.model.job.GetConfigJob;
import com.pelnetro.zappointplus.service.PushIntentService;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * The launcher. It reads the parameters of the link that opened the app (an invitation), keeps
 * them, and routes: a signed-in user goes to the main screen, anybody else to sign-up, or to
 * sign-in with the e-mail the invitation was sent to. It also registers the device for push and
 * refreshes the server's config.
 */
public class SplashActivity extends Activity {
    @Inject
    ZapJobManager jobManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(this).injectMembers(this);

        LinkParamManager linkParams = LinkParamManager.getLinkParamManager(linkData(getIntent().getData()));
        linkParams.writeToPreference(this);

        PushIntentService.startActionRegisterDevice(this);
        jobManager.addJobInBackground(new GetConfigJob(false));

        Intent next;
        switch (linkParams.getSignUpInWay()) {
            case SignInScreen:
                next = new Intent(this, CorrectionActivity.class);
                next.putExtra("signInOnly", true);
                next.putExtra("email", linkParams.getToEmail());
                break;
            case AutoSignUp:
                if (ParseUser.getCurrentUser() == null) {
                    EventBus.getDefault().register(this);
                    jobManager.addJobInBackground(new AutoSignupJob(linkParams.getAuth(), linkParams.getToEmail(),
                            linkParams.getLinkCardId(), linkParams.getInvitedId()));
                    return;
                }
                next = exchange(null);
                break;
            case SignUpInWithReferral:
                next = new Intent(this, CorrectionActivity.class);
                break;
            default:
                next = ParseUser.getCurrentUser() != null
                        ? new Intent(this, MainActivity.class)
                        : new Intent(this, CorrectionActivity.class);
        }
        startActivity(next);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The exchange screen for the invitation, or for the link kept in the preferences.
     */
    Intent exchange(Object entity) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.setAction("com.pelnetro.zappointplus.EXCHANGE_CARD");
        if (entity instanceof ZpInvite) intent.putExtra("EXTRA_INVITE", (ZpInvite) entity);
        return intent;
    }

    /**
     * The invitation's link signed a new user up: on to the exchange, or to sign-in when the
     * e-mail already has an account.
     */
    public void onEventMainThread(Event event) {
        Intent next;
        if ("EVENT_EXCHANGE".equals(event.eventName)) {
            next = exchange(event.entity);
        } else if ("EVENT_EMAIL_TAKEN".equals(event.eventName)) {
            next = new Intent(this, CorrectionActivity.class);
            next.putExtra("signInOnly", true);
            next.putExtra("email", (String) event.entity);
        } else {
            return;
        }
        EventBus.getDefault().unregister(this);
        startActivity(next);
        finish();
    }

    /**
     * The link's parameters as the link service hands them on: its query, one key a parameter.
     */
    static JSONObject linkData(Uri link) {
        if (link == null || link.getQuery() == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : link.getQueryParameterNames()) {
                data.put(name, link.getQueryParameter(name));
            }
        } catch (JSONException e) {
            return null;
        }
        return data;
    }
}
