/*
 * Chooses one of three loading paths from its arguments. A card id from a link, or a linked card's
 * id, goes straight to a server job. A plain card id is shown from the local CardModel and fetched
 * from the server only when missing or when forced. Server results arrive on the default EventBus,
 * and every path ends in show. show stores the card, fills the field adapter and, when the host is
 * a CardActivity, fills its backdrop, name and portrait. Menu items, field taps and the portrait
 * search all act on that stored card, so they assume show has already run.
 */
package com.pelnetro.zappointplus.fragment;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnetro.zappointplus.CardActivity;
import com.pelnetro.zappointplus.DetailActivity;
import com.pelnetro.zappointplus.DisplayUtils;
import com.pelnetro.zappointplus.ViewImageActivity;
import com.pelnetro.zappointplus.adapter.CardInfoAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.facecard.FaceCardContract;
import com.pelnetro.zappointplus.facecard.FaceCardInfoRepository;
import com.pelnetro.zappointplus.facecard.FaceCardViewPresenter;
import com.pelnetro.zappointplus.facecard.GetPictureFragment;
import com.pelnetro.zappointplus.listeners.OnActionItemClickListener;
import com.pelnetro.zappointplus.listeners.OnCardClickListener;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCardBase;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.FieldDataObject;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.GetCardByLinkCardJob;
import com.pelnetro.zappointplus.model.job.GetCardsJob;
import com.pelnetro.zappointplus.model.job.UpdateCardLocalJob;
import com.pelnetro.zappointplus.model.job.VerifyEmailJob;
import com.pelnetro.zappointplus.utils.ActionUtil;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * A card's page in CardActivity: its images in the activity's backdrop, its portrait and name,
 * and its fields, each with its action (call, text, mail, map, web). The card is read from the
 * phone, or from the server for a card link or a linked card.
 */
public class ViewCardFragment extends BaseFragment implements OnActionItemClickListener, OnCardClickListener,
        FaceCardContract.Views, GetPictureFragment.Listener {
    /**
     * Argument keys; each factory sets one of the three id keys, and onCreateView tests them in
     * the order data, link, card.
     */
    static final String EXTRA_CARD_ID = "cardId";
    static final String EXTRA_DATA_ID = "EXTRA_DATA_ID";
    static final String EXTRA_LINK_CARD_ID = "EXTRA_LINK_CARD_ID";
    static final String EXTRA_EDIT = "extra_edit";
    static final String EXTRA_EDIT_ME = "EXTRA_EDIT_ME";
    static final String EXTRA_READONLY = "EXTRA_READONLY";
    static final String EXTRA_FROM_EXCHANGE = "EXTRA_FROM_EXCHANGE";
    static final String EXTRA_FORCE_GET_LINK = "EXTRA_FORCE_GET_LINK";
    /**
     * Request code for the picture picker in DetailActivity, checked in onActivityResult.
     */
    static final int REQUEST_PICK_PICTURE = 112;

    @Inject
    CardModel cardModel;
    @Inject
    ZapJobManager jobManager;
    @Inject
    ZapAPIClient.ZapApiService mService;
    @Inject
    UserModel userModel;

    CardInfoAdapter adapter;
    /**
     * Holds only the most recent dialog from showProgress; that is the one a later hide dismisses.
     */
    ProgressDialog progress;
    /**
     * Null until show runs; menu visibility and the not-found toast both depend on that.
     */
    ZpCard card;

    public static String tagName() {
        return "ViewCardFragment";
    }

    /** A card opened from its link: the last part of the link is the card's id. */
    public static ViewCardFragment newInstanceFromData(String cardId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_DATA_ID, cardId);
        return withArguments(args);
    }

    /** The user's own copy of another user's card, found by that card's id. */
    public static ViewCardFragment newInstanceFromLink(String linkCardId, boolean fromExchange) {
        Bundle args = new Bundle();
        args.putString(EXTRA_LINK_CARD_ID, linkCardId);
        args.putBoolean(EXTRA_FROM_EXCHANGE, fromExchange);
        return withArguments(args);
    }

    /**
     * readOnly hides the editing menu items and turns off the correction check; forceGetLink
     * fetches a locally stored card from the server as well.
     */
    public static ViewCardFragment newInstance(String cardId, boolean edit, boolean editMe, boolean readOnly,
                                               boolean fromExchange, boolean forceGetLink) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CARD_ID, cardId);
        args.putBoolean(EXTRA_EDIT, edit);
        args.putBoolean(EXTRA_EDIT_ME, editMe);
        args.putBoolean(EXTRA_READONLY, readOnly);
        args.putBoolean(EXTRA_FROM_EXCHANGE, fromExchange);
        args.putBoolean(EXTRA_FORCE_GET_LINK, forceGetLink);
        return withArguments(args);
    }

    private static ViewCardFragment withArguments(Bundle args) {
        ViewCardFragment fragment = new ViewCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_view_card, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CardInfoAdapter(getActivity(), DisplayUtils.getScreenWidth(getActivity().getWindowManager()),
                DisplayUtils.getScreenHeight(getActivity().getWindowManager()));
        adapter.setOnActionItemClickListener(this);
        adapter.setOnItemClickListener(this);
        // The device's accounts let the adapter offer export targets, whose selection onPause
        // reads back.
        adapter.updateAccounts(AccountManager.get(getActivity()).getAccounts());
        list.setAdapter(adapter);
        // Registered before any job below is queued, so the job's reply finds this fragment
        // listening.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        // Data and link ids always come from the server; nothing is shown until their event
        // arrives.
        if (args.getString(EXTRA_DATA_ID) != null) {
            jobManager.addJobInBackground(new GetCardsJob(args.getString(EXTRA_DATA_ID)));
        } else if (args.getString(EXTRA_LINK_CARD_ID) != null) {
            jobManager.addJobInBackground(new GetCardByLinkCardJob(args.getString(EXTRA_LINK_CARD_ID)));
        } else {
            ZpCard stored = cardModel.getCardOfId(args.getString(EXTRA_CARD_ID));
            if (stored != null) {
                show(stored);
            }
            // Example: a stored card with forceGetLink true is shown now and also fetched, and
            // EVENT_GET_CARDS later replaces it; with no stored card only the job runs.
            if (stored == null || args.getBoolean(EXTRA_FORCE_GET_LINK)) {
                jobManager.addJobInBackground(new GetCardsJob(args.getString(EXTRA_CARD_ID)));
            }
        }
        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
        // the phone accounts chosen for this card's export, kept until the next sync
        if (card != null && adapter.updateSelectedContacts(card)) {
            // Queued only when updateSelectedContacts returns true, so leaving an unchanged card
            // writes nothing.
            jobManager.addJobInBackground(new UpdateCardLocalJob(card, null));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    void show(ZpCard card) {
        this.card = card;
        // Fields are bound even without a CardActivity host; the early return below skips only the
        // host's own views.
        adapter.updateData(card, 0, getArguments().getBoolean(EXTRA_READONLY));
        CardActivity activity = CardActivity.getInstance(this);
        if (activity == null) {
            return;
        }
        List<FilePointer> images = new ArrayList<>();
        // Front image first, then back, with missing ones skipped; a card with only a back image
        // gives a one-item list, at position 0.
        if (card.getCardImage() != null) images.add(card.getCardImage());
        if (card.getBackCardImage() != null) images.add(card.getBackCardImage());
        activity.getImageAdapter().updateData(images, card.getPaletteColor(), activity.getBackDrop());
        // The swipe arrows follow the backdrop's current page after its data changes.
        activity.updateSwipeArrow(activity.getBackDrop().getCurrentItem());
        activity.getFullName().setText(card.getFullName());
        activity.getPotraitView().setImageFPOfPotrait(card.getPotraitImage(), R.drawable.ic_avatar);
        activity.updatePortraitFrame(0);
        activity.showCameraOnPortrait(false);
        // Taps on images come back to onViewCardClick.
        activity.getImageAdapter().setListener(this);
        // Rebuilds the menu, so items hidden while card was null now appear.
        activity.supportInvalidateOptionsMenu();
    }

    public void onEventMainThread(Event event) {
        // Results of the two fetch jobs are shown whenever their entity is a ZpCard; a saved card
        // is shown only when its id matches the card already on screen.
        if (("EVENT_GET_CARDS".equals(event.eventName) || "EVENT_GET_LINK_CARD".equals(event.eventName))
                && event.entity instanceof ZpCard) {
            show((ZpCard) event.entity);
        } else if ("EVENT_CREATE_CARD_SUCCESS".equals(event.eventName) && card != null
                && card.getId().equals(((ZpCard) event.entity).getId())) {
            // this card saved by its editing, a correction or an image switch
            show((ZpCard) event.entity);
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        // The base class handles the error first.
        super.onEventMainThread(event);
        // The toast appears only if nothing has been shown yet, so a failed refresh of a stored
        // card stays silent.
        if ("EVENT_NOT_FOUND".equals(event.eventName) && card == null) {
            Toast.makeText(getActivity(), R.string.card_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.card, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem favorite = menu.findItem(R.id.favorite);
        // All four items depend on a loaded card outside read-only mode. getIsMasterCard is
        // reached only when favorite is visible, which already means card is non-null.
        favorite.setVisible(card != null && !getArguments().getBoolean(EXTRA_READONLY));
        favorite.setChecked(card != null && card.getFavorite() == Boolean.TRUE);
        menu.findItem(R.id.edit).setVisible(favorite.isVisible());
        menu.findItem(R.id.notes).setVisible(favorite.isVisible());
        menu.findItem(R.id.getPicture).setVisible(favorite.isVisible() && card.getIsMasterCard() != Boolean.TRUE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favorite) {
            // A null or false favorite becomes true and true becomes false; the menu is rebuilt so
            // the check mark follows.
            card.setFavorite(card.getFavorite() != Boolean.TRUE);
            jobManager.addJobInBackground(new UpdateCardLocalJob(card, null));
            getActivity().supportInvalidateOptionsMenu();
            return true;
        }
        if (item.getItemId() == R.id.getPicture) {
            GetPictureFragment confirm = GetPictureFragment.newInstance(card);
            // The target lets the dialog call onGetPictureConfirmed on this fragment.
            confirm.setTargetFragment(this, 0);
            confirm.show(getFragmentManager(), "GetPictureFragment");
            return true;
        }
        if (item.getItemId() == R.id.edit || item.getItemId() == R.id.notes) {
            // Edit and notes share one call and differ only in the action string.
            showDetail(getActivity(), item.getItemId() == R.id.edit ? "ACTION_EDIT" : "ACTION_NOTE", card);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        return getString(R.string.card_detial);
    }

    @Override
    public void onClickEmail(String email) {
        // Only the default e-mail is checked; an unconfirmed read value opens the correction
        // screen instead of the mail app.
        if (unconfirmed(card.getDefaultEmailObject(), email)) {
            correct(Constants.CONFIRM_TYPE_EMAIL);
        } else {
            ActionUtil.onClickEmail(getActivity(), email);
        }
    }

    @Override
    public void onClickPhone(String number) {
        // Only the default phone is checked; a card without a phone collection passes null, which
        // makes unconfirmed false, so the dialer opens.
        if (unconfirmed(card.getPhoneCollection() == null ? null
                : card.getPhoneCollection().getData(ZpCardBase.DEFAULT_PHONE_ID), number)) {
            correct(Constants.CONFIRM_TYPE_PHONE);
        } else {
            ActionUtil.onClickPhone(getActivity(), number);
        }
    }

    /** Whether this value is a field read from a card that nobody has confirmed yet. */
    private boolean unconfirmed(FieldDataObject field, String value) {
        // All must hold: OCR done, not the master card, not read-only, the field exists and is
        // unconfirmed, and the tapped value equals its value. Example: on an OCR card whose
        // default e-mail "a" is unconfirmed, tapping "a" gives true and tapping another address
        // gives false.
        return card.getOcrDone() == Boolean.TRUE && card.getIsMasterCard() != Boolean.TRUE
                && !getArguments().getBoolean(EXTRA_READONLY)
                && field != null && !field.isConfirmed() && TextUtils.equals(field.getValue(), value);
    }

    /** The correction screen, where a read e-mail or phone is confirmed or corrected first. */
    private void correct(int confirmType) {
        // The card travels as the "zpcard" extra together with which kind of field to confirm.
        startActivity(new Intent(getActivity(), DetailActivity.class).setAction(Constants.ACTION_CORRECT)
                .putExtra("zpcard", card).putExtra(Constants.EXTRA_CONFIRM_TYPE, confirmType));
    }

    @Override
    public void onClickSMS(String number) {
        ActionUtil.onClickSMS(getActivity(), number, "");
    }

    @Override
    public void onEmailVerify() {
        // Queues the same job as the verification screen, but for the card shown here.
        jobManager.addJobInBackground(new VerifyEmailJob(card.getId(), card.getFullName()));
    }

    @Override
    public void onClickAddress(String address) {
        ActionUtil.onClickMap(getActivity(), address);
    }

    @Override
    public void onClickLink(String location) {
        ActionUtil.onClickLink(getActivity(), location);
    }

    /** A card image opens full screen. */
    @Override
    public void onViewCardClick(int position) {
        Intent intent = new Intent(getActivity(), ViewImageActivity.class);
        intent.putExtra("zpcard", card);
        // position indexes the image list built in show: front first, then back.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /** About me is edited in the card's editor, which shows that field first (its hint). */
    @Override
    public void onAboutMeClick() {
        startActivity(new Intent(getActivity(), DetailActivity.class).setAction("ACTION_EDIT")
                .putExtra("zpcard", card).putExtra("hint", true));
    }

    /** A portrait search for the card: run now, or the upgrade prompt when the user has none left. */
    @Override
    public void onGetPictureConfirmed(ZpCard card) {
        // This fragment is the presenter's view and receives its showProgress and
        // updateFaceCardState calls.
        new FaceCardViewPresenter(new FaceCardInfoRepository(mService, cardModel, userModel), this)
                .startResearchCard(this, card);
    }

    @Override
    public void onRequestGetPicture(ZpCard card) {
        Intent pick = new Intent(getActivity(), DetailActivity.class).setAction("com.pelnetro.zappointplus.PICK_PICTURE");
        // The result is matched by REQUEST_PICK_PICTURE in onActivityResult.
        startActivityForResult(pick.putExtra("zpcard", card), REQUEST_PICK_PICTURE);
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            // Indeterminate; each call replaces the field, so only the most recent dialog is
            // dismissed when hiding.
            progress = ProgressDialog.show(getActivity(), null, getString(R.string.progressing), true);
        } else if (progress != null) {
            progress.dismiss();
        }
    }

    /** The search is done: the card as the server now has it, and its pictures to pick from. */
    @Override
    public void updateFaceCardState(ZpCard card) {
        // A null result changes nothing on screen.
        if (card == null) return;
        show(card);
        // After showing the server's card, the picker opens at once.
        onRequestGetPicture(card);
    }

    @Override
    public void onLaunchAccountForUpgrade(ZpCard card) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == android.app.Activity.RESULT_OK) {
            // After the picker returns OK, the card is read again from the local model by the
            // shown card's id; any other result keeps the card already shown.
            show(cardModel.getCardOfId(card.getId()));
        }
    }

    @Override
    public void onSayHiClick() {
        // Say hi uses the same helper as edit and notes, with the conversation action.
        showDetail(getActivity(), "ACTION_CONVERSATION", card);
    }
}
