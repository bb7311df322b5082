/*
 * Binds a list of push-center notifications to rows. "event_invite" items get an event-invite
 * layout, and every other type gets a general notification layout. General rows fill in the
 * portrait, message and relative time for saved-exchange and exchange-invite items. Event rows
 * fill in an accept or request message with the event card. Both kinds shade unread items and pass
 * row taps to the listener. Checked exchange invites are collected in checkInvites, keyed by data
 * object id, so the state lives in the map rather than in recycled views.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pelnetro.zappointplus.adapter.ViewHolders.EventUserViewHolder;
import com.pelnetro.zappointplus.adapter.ViewHolders.NotifyHolder;
import com.pelnetro.zappointplus.adapter.ViewHolders.SeparatorHolder;
import com.pelnetro.zappointplus.listeners.OnNotifyItemSelectListener;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.quarevia.quarevia.R;

import java.util.HashMap;
import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constants {
    private static final String LOG_TAG = "NotifyAdapter";

    List<ZpPushCenter> zpPushCenterList;
    Resources mResources;
    OnNotifyItemSelectListener mNotifyListener;

    HashMap<String, ZpPushCenter> checkInvites = new HashMap<>();

    public NotifyAdapter(Resources resources) {
        this.mResources = resources;
    }

    public void setNotifyListener(OnNotifyItemSelectListener notifyListener) {
        this.mNotifyListener = notifyListener;
    }

    /**
     * Throws if no list has been set or the position is out of range; getItemViewType and
     * onBindViewHolder both go through it.
     */
    public ZpPushCenter getItem(int position) {
        return zpPushCenterList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes match getItemViewType (0 for general, 2 for event invite), plus 1 for a
        // separator. Any other code falls back to the general layout.
        switch (viewType) {
            case 0:
                return NotifyHolder.create(parent.getContext(), parent, mNotifyListener);
            case 1:
                return SeparatorHolder.create(parent.getContext(), parent);
            case 2:
                return EventUserViewHolder.create(parent.getContext(), parent);
        }
        return NotifyHolder.create(parent.getContext(), parent, mNotifyListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ZpPushCenter item = getItem(position);

        if (holder instanceof NotifyHolder) {
            NotifyHolder notifyHolder = (NotifyHolder) holder;
            // Only these two types fill the general row's content. Other types bound here get just
            // the read styling and click handling below.
            switch (item.getType()) {
                case "exchange_saved": {
                    notifyHolder.getPotraitView().setImageFPOfPotrait(item.getPotraitImage(), R.drawable.contact_icon);
                    // With no sender name, the item's content fills the same format slot instead.
                    if (TextUtils.isEmpty(item.getFromName())) {
                        notifyHolder.getText().setText(mResources.getString(R.string.notification_new_saved, item.getContent()));
                    } else {
                        notifyHolder.getText().setText(mResources.getString(R.string.notification_new_saved, item.getFromName()));
                    }
                    // Gives relative text such as "5 minutes ago", measured against now with a
                    // one-second minimum resolution.
                    CharSequence createDate = DateUtils.getRelativeTimeSpanString(item.getCreatedAt().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                    notifyHolder.getDescription().setText(createDate);
                    // INVISIBLE keeps the checkbox's space in the layout, unlike GONE in the
                    // invite case.
                    notifyHolder.getCheckBox().setVisibility(View.INVISIBLE);
                    break;
                }
                case "exchange_invite": {
                    // Invite rows take the portrait and name from the sender's card, which must be
                    // present.
                    ZpCard card = item.getFromCard();
                    notifyHolder.getPotraitView().setImageFPOfPotrait(card.getPotraitImage(), R.drawable.contact_icon);
                    notifyHolder.getText().setText(mResources.getString(R.string.notification_new_hi, card.getFullName()));
                    CharSequence createDate = DateUtils.getRelativeTimeSpanString(item.getCreatedAt().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                    notifyHolder.getDescription().setText(createDate);
                    notifyHolder.getCheckBox().setVisibility(View.GONE);
                    // The checked state comes from checkInvites, and the listener below keeps the
                    // map in step with the box.
                    if (checkInvites.containsKey(item.getDataObjectId())) {
                        notifyHolder.getCheckBox().setChecked(true);
                    }
                    notifyHolder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                checkInvites.put(item.getDataObjectId(), item);
                            } else {
                                checkInvites.remove(item.getDataObjectId());
                            }
                        }
                    });
                    break;
                }
            }
            // The flag is compared with Boolean.TRUE, so a null read flag counts as unread.
            if (item.getIsRead() != Boolean.TRUE) {
                notifyHolder.getContainer().setBackgroundResource(R.color.white_pressed);
                notifyHolder.getText().setTextColor(mResources.getColor(R.color.black_87a));
            } else {
                notifyHolder.getContainer().setBackgroundResource(R.color.white);
                notifyHolder.getText().setTextColor(mResources.getColor(R.color.black));
            }
            notifyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNotifyListener != null) {
                        mNotifyListener.onClickItem(item);
                    }
                }
            });
        } else {
            switch (item.getType()) {
                case "event_invite":
                    final EventUserViewHolder eventHolder = (EventUserViewHolder)holder;
                    // getStatus must be non-null. "Accept" selects the exchange-request message
                    // and any other status the accept-exchange one, both formatted with the sender
                    // name and the event name.
                    boolean isSend = item.getStatus().equals("Accept");
                    int statusResId ;
                    if (isSend) {
                        statusResId = R.string.notification_exchange_request;
                    } else {
                        statusResId = R.string.notification_accept_exchange;
                    }
                    Context context = eventHolder.container.getContext();
                    eventHolder.getFullName().setText(context.getString(statusResId, item.getFromName(), item.getEventName()));
                    eventHolder.getDescription().setVisibility(View.GONE);
                    FilePointer fromCard = item.getFromCardImage();
                    // Color.BLUE takes the color slot that NoteAdapter fills with its placeholder
                    // color.
                    eventHolder.getCard().setImageFpOfPhoto(fromCard, Color.BLUE);
                    eventHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mNotifyListener != null) {
                                mNotifyListener.onClickItem(item);
                            }
                        }
                    });
                    // Uses the same unread rule as general rows, with colors resolved through the
                    // row's context.
                    if (item.getIsRead() != Boolean.TRUE) {
                        eventHolder.getContainer().setBackgroundResource(R.color.white_pressed);
                        eventHolder.getFullName().setTextColor(context.getResources().getColor(R.color.black_87a));
                    } else {
                        eventHolder.getContainer().setBackgroundResource(R.color.white);
                        eventHolder.getFullName().setTextColor(context.getResources().getColor(R.color.black));
                    }
                    eventHolder.getAction().setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * Replaces the list reference and rebinds all rows; checkInvites is kept across updates.
     */
    public void updatePushCenterList(List<ZpPushCenter> zpPushCenterList) {
        this.zpPushCenterList = zpPushCenterList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ZpPushCenter item = getItem(position);
        // Only "event_invite" maps to the event layout; everything else, including both exchange
        // types, uses type 0.
        switch (item.getType()) {
            case "event_invite":
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        if (zpPushCenterList == null) {
            return 0;
        }
        return zpPushCenterList.size();
    }

    /**
     * Rebinds every row rather than just the given item; binding recomputes each row's read
     * styling from its item's getIsRead.
     */
    public void updateReadState(ZpPushCenter item) {
        notifyDataSetChanged();
    }

}
