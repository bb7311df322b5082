/*
 * Shows the sender's card from a card-exchange invitation, or a shared card, and accepts it.
 * onCreateView uses one of three sources. An invite in the arguments is shown at once. With no
 * card id or token given, and the stored link params holding an invited id but no link card id, a
 * GetInviteOrAcceptJob fetches the invite without accepting it. Otherwise the card id and token
 * come from the arguments or, where null, from the link params, and the card is fetched by id.
 * Results come back as EventBus events: a fetched invite or card fills the view and enables
 * accept, and an accept success or a shared-card update ends in done.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.MainActivity;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.drawee.PortraitDraweeView;
import com.pelnetro.zappointplus.manager.LinkParamManager;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.data.AcceptInviteParams;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.pelnetro.zappointplus.model.job.AcceptInviteJob;
import com.pelnetro.zappointplus.model.job.GetCardByLinkCardJob;
import com.pelnetro.zappointplus.model.job.GetInviteOrAcceptJob;
import com.pelnetro.zappointplus.model.job.SaveShareCardJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * An invitation to exchange cards: the sender's card, and a button that accepts it so that both
 * hold each other's card. Without an invitation it works from the link that opened the app: the
 * invitation it names, or a shared card that is saved with the link's token.
 */
public class ExchangeCardFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;

    /**
     * Set from the arguments or later by EVENT_GET_INVITE; while it is non-null, accept takes the
     * invite path.
     */
    ZpInvite invite;
    /**
     * Set by EVENT_GET_LINK_CARD; once it is non-null, EVENT_CARD_UPDATE finishes the screen when
     * there is no invite.
     */
    ZpCard linkCard;
    String linkCardId;
    /**
     * Passed to SaveShareCardJob; it stays null if neither the arguments nor the link params
     * supply one.
     */
    String token;
    /**
     * Loaded from preferences in onCreate and cleared by done.
     */
    LinkParamManager linkParams;

    PortraitDraweeView potrait;
    TextView name;
    TextView company;
    TextView message;
    View accept;

    public static String tagName() {
        return "ExchangeCardFragment";
    }

    public static ExchangeCardFragment newInstance(ZpInvite invite) {
        ExchangeCardFragment fragment = new ExchangeCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_INVITE", invite);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A shared card and the token that saves it; with both null, the link that opened the app.
     */
    public static ExchangeCardFragment newInstance(String linkCardId, String token) {
        ExchangeCardFragment fragment = new ExchangeCardFragment();
        Bundle args = new Bundle();
        args.putString("linkCardId", linkCardId);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        invite = getArguments().getParcelable("EXTRA_INVITE");
        linkCardId = getArguments().getString("linkCardId");
        token = getArguments().getString("token");
        linkParams = new LinkParamManager();
        linkParams.readFromPreference(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_card, container, false);
        potrait = (PortraitDraweeView) view.findViewById(R.id.potrait);
        name = (TextView) view.findViewById(R.id.name);
        company = (TextView) view.findViewById(R.id.company);
        message = (TextView) view.findViewById(R.id.message);
        accept = view.findViewById(R.id.accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        // Registering before any job is queued lets the fetch results reach this screen.
        EventBus.getDefault().register(this);
        if (invite != null) {
            showInvite(invite);
        } else if (linkCardId == null && token == null && !TextUtils.isEmpty(linkParams.getInvitedId())
                && TextUtils.isEmpty(linkParams.getLinkCardId())) {
            GetInviteOrAcceptJob job = new GetInviteOrAcceptJob(linkParams.getInvitedId(),
                    linkParams.getToEmail(), linkParams.getSecretCode());
            // The job only fetches the invite; accepting it waits for the button.
            job.setDoNotAutoAccept(true);
            jobManager.addJobInBackground(job);
        } else {
            if (linkCardId == null) linkCardId = linkParams.getLinkCardId();
            if (token == null) token = linkParams.getAuth();
            // A null or empty card id fetches nothing, so no card is shown.
            if (!TextUtils.isEmpty(linkCardId)) {
                jobManager.addJobInBackground(new GetCardByLinkCardJob(linkCardId));
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Keeps the invite, so a later accept uses the invite path even when the invite arrived
     * through the bus.
     */
    void showInvite(ZpInvite invite) {
        this.invite = invite;
        showCard(invite.getFromCard());
        // The invite message is rendered as HTML; an empty message leaves the text as it was.
        if (!TextUtils.isEmpty(invite.getMessage())) message.setText(Html.fromHtml(invite.getMessage()));
    }

    void showCard(ZpCard card) {
        // A null card leaves both the text and the accept button unchanged.
        if (card == null) return;
        name.setText(card.getFullName());
        company.setText(card.getCompanyName());
        potrait.setFirstLetter(card.getFullName());
        // The accept button becomes enabled only once a card is shown.
        accept.setEnabled(true);
    }

    /**
     * The button is disabled first, so repeated taps cannot queue more jobs; only showCard enables
     * it again. With an invite, the accept carries its id and to-address as an exchange; without
     * one, the shared card is saved with the token.
     */
    void accept() {
        accept.setEnabled(false);
        if (invite != null) {
            AcceptInviteParams params = new AcceptInviteParams();
            params.id = invite.getId();
            params.toEmail = invite.getToEmail();
            // The secret code from the link params is sent only when it is non-empty.
            if (!TextUtils.isEmpty(linkParams.getSecretCode())) params.secretCode = linkParams.getSecretCode();
            params.isExchange = true;
            jobManager.addJobInBackground(new AcceptInviteJob(params, true));
        } else {
            jobManager.addJobInBackground(new SaveShareCardJob(token));
        }
    }

    /**
     * Clears the stored link params, opens MainActivity and finishes this activity.
     */
    void done() {
        linkParams.resetAll(getActivity());
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    public void onEventMainThread(Event event) {
        if (getActivity() == null) return;
        if ("EVENT_GET_INVITE".equals(event.eventName)) {
            showInvite((ZpInvite) event.entity);
        } else if ("EVENT_GET_LINK_CARD".equals(event.eventName)) {
            linkCard = (ZpCard) event.entity;
            showCard(linkCard);
        } else if (EventConstants.EVENT_ACCEPT_INVITE_SUCCESS.equals(event.eventName)
                || ("EVENT_CARD_UPDATE".equals(event.eventName) && invite == null && linkCard != null)) {
            done();
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        // The base class handles the error first. Known error names then map to a message text,
        // and any other name returns after that base handling.
        super.onEventMainThread(event);
        int text;
        if (EventConstants.EVENT_INVITE_ALREADY_ACCEPTED.equals(event.eventName)) {
            text = R.string.invite_already_accepted;
        } else if (EventConstants.EVENT_INVALID_INVITE.equals(event.eventName)) {
            text = R.string.invite_invalid;
        } else if ("EVENT_CARD_ALREADY_EXCHANGED".equals(event.eventName)) {
            text = R.string.card_already_exchanged;
        } else if ("EVENT_SAVE_SELF_CARD_FAIL".equals(event.eventName)) {
            text = R.string.own_card;
        } else {
            return;
        }
        // message is null when no view has been built, so the text is set only when it exists.
        if (message != null) message.setText(text);
    }
}
