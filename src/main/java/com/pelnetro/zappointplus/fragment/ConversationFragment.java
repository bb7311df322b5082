/*
 * Builds the hi screen for the card passed in the arguments. The e-mail box starts with the card's
 * default address. The send button validates the address and hands a SayHiJob the card, the
 * address, the message, the exchange choice and a composed image. While its view exists the
 * fragment listens on the EventBus: success closes the activity, a send failure shows a toast, and
 * error events also reach BaseFragment's session check.
 */
package com.pelnetro.zappointplus.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.SayHiJob;
import com.pelnetro.zappointplus.utils.CanvasUtil;
import com.pelnetro.zappointplus.model.EmailValidator;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * Says hi to the owner of a scanned card: an e-mail with a message and the image of my card, the
 * scanned card and my portrait, optionally asking to exchange cards.
 */
public class ConversationFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    CardModel cardModel;

    /**
     * Scanned card from the arguments; when it is null the box starts empty and no image is made.
     */
    ZpCard card;
    EditText email;
    EditText message;
    CheckBox exchange;

    public static String tagName() {
        return "ConversationFragment";
    }

    public static ConversationFragment newInstance(ZpCard card) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putParcelable("zpcard", card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        card = getArguments().getParcelable("zpcard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        email = (EditText) view.findViewById(R.id.email);
        message = (EditText) view.findViewById(R.id.message);
        exchange = (CheckBox) view.findViewById(R.id.exchange);
        if (card != null) email.setText(card.getDefaultEmail());
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    void send() {
        String toEmail = email.getText().toString().trim();
        // An invalid address stops here with a toast, and nothing is sent.
        if (!new EmailValidator().validate(toEmail)) {
            Toast.makeText(getActivity(), R.string.enter_email, Toast.LENGTH_SHORT).show();
            return;
        }
        // The image may be null, and the job starts either way. The activity stays open until
        // EVENT_SEND_SUCCESS arrives.
        jobManager.addJobInBackground(new SayHiJob(card, toEmail, message.getText().toString(),
                exchange.isChecked(), hiImage()));
    }

    /**
     * My card over the scanned one with my portrait between them; null when one of the three
     * pictures is not on the phone.
     */
    Bitmap hiImage() {
        ZpCard masterCard = cardModel.getMasterCard();
        // Without my own card or the scanned one there is nothing to compose.
        if (masterCard == null || card == null) return null;
        Bitmap[] bitmaps = {load(masterCard.getCardImage()), load(card.getCardImage()), load(masterCard.getPotraitImage())};
        // All three pictures must decode; if any one is missing, no image is made.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) return null;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        // Sizes derive from the screen width: on a screen 1080 pixels wide the call gets 1080, 108
        // and 270.
        return CanvasUtil.GenerateMyHiCardImage(bitmaps, width, width / 10, width / 4);
    }

    static Bitmap load(FilePointer filePointer) {
        // Only a local file can be decoded; a null pointer or an empty localUri gives null.
        if (filePointer == null || TextUtils.isEmpty(filePointer.localUri)) return null;
        return BitmapFactory.decodeFile(Uri.parse(filePointer.localUri).getPath());
    }

    public void onEventMainThread(Event event) {
        // getActivity() is null once the fragment is detached, so a late event is ignored.
        if ("EVENT_SEND_SUCCESS".equals(event.eventName) && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.message_sent, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        // super runs first, so an invalid session still signs the user out.
        super.onEventMainThread(event);
        if ("EVENT_SEND_EMAIL_FAIL".equals(event.eventName) && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.message_sent_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
