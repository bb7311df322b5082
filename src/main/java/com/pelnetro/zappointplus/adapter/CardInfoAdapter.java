/*
 * Shows one card's details as a sectioned RecyclerView list: a portrait, an optional about-me
 * text, one row per card field, and a section of device accounts that the card can be exported to,
 * each with a check box. updateData flattens the card into OrderItem rows (a column plus a key)
 * and seeds a map of selected accounts. The base class is given a row count for each view type and
 * an order of types, and binding looks each row up by its type and its position within that
 * section. Check-box changes go only into the selection map, and updateSelectedContacts later
 * copies them onto a card's ContactInfo list and marks the card for sync. Contact-info seeding in
 * updateData runs only if updateAccounts has already supplied accounts.
 */
package com.pelnetro.zappointplus.adapter;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.listeners.OnActionItemClickListener;
import com.pelnetro.zappointplus.listeners.OnCardClickListener;
import com.pelnetro.zappointplus.listeners.OnContactInfoClickListener;
import com.pelnetro.zappointplus.model.LinkValidator;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.OrderItem;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardInfoAdapter extends MultiTypeAdapter implements Constants {

    Context mContext;
    ZpCard mCard;
    OnCardClickListener itemClickListener;
    List<OrderItem> mOrderItems;
    int mScreenWidth;
    /**
     * The screen size is used only to size the portrait row: full width and 30% of this height.
     */
    int mScreenHeight;
    int selectPos;
    /**
     * When true, the email row's right-hand icon is hidden unless the card has a linked card, even
     * for a master card.
     */
    boolean isReadOnly;

    private OnActionItemClickListener onActionItemClickListener;

    /**
     * Device accounts. A position within the account section indexes this array directly, and its
     * length is that section's row count.
     */
    Account[] accounts;

    /**
     * Maps each account to its chosen check-box state. It is created only on the first updateData
     * call with a card, then kept across later calls, so choices made in the list stay in place.
     */
    Map<Account, Boolean> accountSelectMap;

    public void setOnActionItemClickListener(OnActionItemClickListener onActionItemClickListener) {
        this.onActionItemClickListener = onActionItemClickListener;
    }

    public CardInfoAdapter(Context context, int screenWidth, int screenHeight) {
        mContext = context;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;

        // Stable ids come from getItemId: field rows hash their column and key, and account rows
        // hash their Account.
        setHasStableIds(true);
    }

    public void updateAccounts(Account[] accounts) {
        this.accounts = accounts;
        // Rebinds so that the separator and account rows, whose counts depend on this array,
        // appear or disappear.
        notifyDataSetChanged();

    }

    /**
     * Rebuilds the field rows from scratch. fullName always comes first, then title and company
     * only when non-empty, then emails, phones, addresses and links in that order, each expanded
     * into one row per non-empty key. A null card leaves an empty row list, and getItemCount then
     * reports nothing.
     */
    public void updateData(ZpCard card, int pos, boolean readOnly) {
        isReadOnly = readOnly;
        selectPos = pos;
        mCard = card;

        mOrderItems = new ArrayList<OrderItem>();
        if (mCard != null) {
            mOrderItems.add(new OrderItem("fullName", null));
            if(!TextUtils.isEmpty(mCard.getTitle())){
                mOrderItems.add(new OrderItem("title", null));
            }
            if(!TextUtils.isEmpty(mCard.getCompanyName())){
                mOrderItems.add(new OrderItem("companyName", null));
            }
            FieldDataCollection emailCollection = mCard.getEmailCollection();
            if (emailCollection != null) {
                addCollection(mOrderItems, "emails", emailCollection.getSortedData("emails"));
            }

            FieldDataCollection phoneCollection = mCard.getPhoneCollection();
            if (phoneCollection != null) {
                addCollection(mOrderItems, "phones", phoneCollection.getSortedData("phones"));
            }

            FieldDataCollection addresses = mCard.getAddresses();
            if (addresses != null) {
                addCollection(mOrderItems, "addresses", addresses.getSortedData("addresses"));
            }

            FieldDataCollection customs = mCard.getCustoms();
            if (customs != null) {
                addCollection(mOrderItems, "links", customs.getSortedData("links"));
            }

            List<ContactInfo> contactInfos = mCard.getContactInfoList();
            // Seeding runs only when accounts are known, the card has no contact-info list yet and
            // it carries a raw contact id. The list is attached to the card before the search, so
            // even with no matching account the card ends up with an empty list and this branch
            // won't run for it again.
            if (accounts != null && contactInfos == null && !TextUtils.isEmpty(mCard.getRawContactId())) {
                contactInfos = new ArrayList<ContactInfo>();
                mCard.setContactInfoList(contactInfos);
                for (Account account : accounts) {
                    if (account.type.equals(ACCOUNT_TYPE)) {
                        contactInfos.add(new ContactInfo(account));
                        // Only the first account whose type equals ACCOUNT_TYPE is added, and the
                        // card's raw contact id is cleared once it has been tied to that account.
                        mCard.setRawContactId(null);
                        break;
                    }
                }
            }

            // Built only when absent, so a second updateData call, even for another card, keeps
            // the earlier selections. Entries come from contact infos that have an account, using
            // their current selected flag.
            if (accountSelectMap == null) {
                accountSelectMap = new HashMap<Account, Boolean>();
                if(contactInfos != null) {
                    for (ContactInfo contactInfo : contactInfos) {
                        if (contactInfo.getAccount() != null) {
                            accountSelectMap.put(contactInfo.getAccount(), contactInfo.isSelected());
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one row for each key that the collection reports as non-empty for the column, in the
     * order getNoEmptyKeys returns them from the already sorted collection. A null collection adds
     * nothing.
     */
    private void addCollection(List<OrderItem> targetItems, String column, FieldDataCollection dataColletion) {
        if (dataColletion == null) {
            return;
        }
        List<String> keys = dataColletion.getNoEmptyKeys(column);
        for (String key : keys) {
            targetItems.add(new OrderItem(column, key));
        }
    }

    public void setOnItemClickListener(OnCardClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        // Switches on view type: 0 is the portrait, 1 about-me, 2 a field row, 3 the separator and
        // 4 an account check row. Any other type returns null.
        switch (i) {
            case 0:
                int width = mScreenWidth;
                // The portrait fills the screen width and 30% of the screen height; for example,
                // 1080x1920 gives 1080x576.
                int height = (int) (mScreenHeight * 0.3f);
                holder = ViewHolders.CardPotraitViewHolder.create(viewGroup.getContext(), viewGroup, itemClickListener, width, height);
                break;
            case 2:
                holder = ViewHolders.ItemHolder.create(viewGroup.getContext(), viewGroup, onActionItemClickListener);
                break;
            case 1:
                final ViewHolders.AboutMeHolder aboutMeHolder = ViewHolders.AboutMeHolder.create(viewGroup.getContext(), viewGroup);
                // The about-me text is set on bind.
                aboutMeHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // itemClickListener is read at click time without a null check, so it must
                        // be set before any about-me click.
                        itemClickListener.onAboutMeClick();
                    }
                });
                holder = aboutMeHolder;
                break;
            case 3:
                ViewHolders.SeparatorHolder separatorHolder = ViewHolders.SeparatorHolder.createInfoSeparator(viewGroup.getContext(), viewGroup);
                separatorHolder.getText().setText(R.string.export_phone_accounts);
                holder = separatorHolder;
                break;
            case 4:
                holder = ViewHolders.ItemCheckHolder.create(viewGroup.getContext(), viewGroup, new OnContactInfoClickListener() {
                    @Override
                    public void onContactInfoSelected(ContactInfo contactInfo, boolean isSelected) {
                        // Only the selection map changes here; the card's ContactInfo list is
                        // updated later by updateSelectedContacts. The map exists once updateData
                        // has run with a card, and without a card getItemCount reports no rows.
                        accountSelectMap.put(contactInfo.getAccount(), isSelected);
                    }
                });
                break;

        }
        return holder;
    }

    @Override
    protected int getItemCountForType(int type) {
        switch (type) {
            case 0:
                return 0;
            case 2:
                int size = 0;
                if (mOrderItems != null) {
                    size = mOrderItems.size();
                }
                Log.d("CardInfoAdapter", "mOrderItem size " + size);
                return size;
            case 1:
                if (mCard != null && !TextUtils.isEmpty(mCard.getAboutMe())) {
                    return 1;
                }
                return 0;
            case 3:
                // Separator and account rows are left out for a master card and when no accounts
                // are known; an empty array shows neither.
                if (mCard.getIsMasterCard() == Boolean.TRUE) {
                    return 0;
                }
                if (accounts == null || accounts.length <= 0) {
                    return 0;
                }
                return 1;
            case 4:
                if (mCard.getIsMasterCard() == Boolean.TRUE) {
                    return 0;
                }
                if (accounts == null) {
                    return 0;
                }
                return accounts.length;
        }
        return 0;
    }

    @Override
    protected int[] getItemTypeOrders() {
        // portrait, about me, card items, sync title, sync items
        return new int[]{0, 1, 2, 3, 4};
    }

    @Override
    public void onBindViewHolder(int itemViewType, RecyclerView.ViewHolder holder, int position) {
        switch (itemViewType) {
            case 4:
                Account account = accounts[position];
                Log.d("CardInfoAdapter", "account " + account.name + " position " + position);
                ViewHolders.ItemCheckHolder checkHolder = (ViewHolders.ItemCheckHolder) holder;
                // Google accounts show their account name with a Google label. Every other account
                // shows the generic contacts string in both lines.
                if (account.type.equals("com.google")) {
                    checkHolder.getTitle().setText(account.name);
                    checkHolder.getDescription().setText(R.string.label_google);
                } else {
                    checkHolder.getTitle().setText(R.string.contacts);
                    checkHolder.getDescription().setText(R.string.contacts);
                }
                if (mCard != null) {
                    List<ContactInfo> contactInfoList = mCard.getContactInfoList();
                    ContactInfo contactInfo = null;
                    // Finds the card's ContactInfo by Account equality, skipping entries without
                    // an account. If none matches, a fresh one for this account is used for the
                    // row without being added to the card.
                    if(contactInfoList != null) {
                        for (ContactInfo tmpInfo : contactInfoList) {
                            if (tmpInfo.getAccount() == null) {
                                continue;
                            }
                            if (tmpInfo.getAccount().equals(account)) {
                                contactInfo = tmpInfo;
                                break;
                            }
                        }
                    }
                    if (contactInfo == null) {
                        contactInfo = new ContactInfo(account);
                    }
                    boolean isSelected;

                    Boolean selected = accountSelectMap.get(contactInfo.getAccount());
                    // Only an explicit TRUE checks the box; a missing entry or FALSE leaves it
                    // unchecked.
                    isSelected = selected == Boolean.TRUE;
                    checkHolder.getCheckBox().setChecked(isSelected);
                    // The row view carries the ContactInfo as its tag.
                    checkHolder.itemView.setTag(contactInfo);

                }
                break;

            case 1:
                ((ViewHolders.AboutMeHolder) holder).getText().setText(mCard.getAboutMe());
                break;

            case 2:
                // position indexes mOrderItems directly, so it must be the position within the
                // field section.
                int realPos = position;
                OrderItem orderItem = mOrderItems.get(realPos);
                String column = orderItem.column;
                String title = mCard.getLabelFor(mContext, orderItem);
                TextView titleView = ((ViewHolders.ItemHolder) holder).getTitle();
                titleView.setText(title);

                String fieldValue = mCard.getValueFor(mContext, orderItem);

                ViewHolders.ItemHolder itemHolder = (ViewHolders.ItemHolder) holder;
                TextView decriptionView = itemHolder.getDescription();
                decriptionView.setText(fieldValue);
                // Both icons start hidden because holders are recycled. The column switch below
                // shows only the ones a row needs, while fullName, title and companyName rows keep
                // both hidden.
                itemHolder.getRightHandler().setVisibility(View.INVISIBLE);

                itemHolder.getHandler().setVisibility(View.INVISIBLE);
                addTouchDelegate(itemHolder.getRightHandler());
                addTouchDelegate(itemHolder.getHandler());
                ViewHolders.ItemHolder.ItemValue itemValue = new ViewHolders.ItemHolder.ItemValue();
                itemValue.column = orderItem.column;
                itemValue.value = mCard.getValueFor(mContext, orderItem);
                itemHolder.setTag(itemValue);

                switch (column) {
                    case "phones":
                        itemHolder.getHandler().setImageResource(R.drawable.icon_phone);
                        itemHolder.getHandler().setVisibility(View.VISIBLE);
                        itemHolder.getRightHandler().setImageResource(R.drawable.icon_sms);
                        itemHolder.getRightHandler().setVisibility(View.VISIBLE);
                        break;
                    case "emails":
                        // Only the email keyed default_mail_id gets a right-hand icon: verified
                        // when the card's email-verified flag is TRUE, and alert otherwise,
                        // including when that flag is null.
                        if (!orderItem.id.equals("default_mail_id")) {
                            itemHolder.getRightHandler().setVisibility(View.INVISIBLE);
                        } else {
                            itemHolder.getRightHandler().setVisibility(View.VISIBLE);
                            Log.d("CardInfoAdapter", "card email verified " + mCard.getCardEmailVerified());
                            if (mCard.getCardEmailVerified() == Boolean.TRUE) {
                                itemHolder.getRightHandler().setImageResource(R.drawable.verify_circle);
                            } else {
                                itemHolder.getRightHandler().setImageResource(R.drawable.alert_circle);
                            }
                        }
                        // For a non-master card or a read-only view, that icon is then hidden
                        // again unless the card has a linked card. An editable master card keeps
                        // the verification icon either way.
                        if (mCard.getIsMasterCard() != Boolean.TRUE || isReadOnly) {
                            if (mCard.getLinkCard() == null) {
                                itemHolder.getRightHandler().setVisibility(View.INVISIBLE);
                            }
                        }
                        itemHolder.getHandler().setImageResource(R.drawable.icon_email);
                        itemHolder.getHandler().setVisibility(View.VISIBLE);
                        break;
                    case "addresses":
                        itemHolder.getHandler().setVisibility(View.VISIBLE);
                        itemHolder.getHandler().setImageResource(R.drawable.icon_location);
                        itemHolder.getRightHandler().setVisibility(View.INVISIBLE);
                        break;
                    case "links":
                        LinkValidator linkValidator = new LinkValidator();
                        // Links get the web icon only when LinkValidator accepts the value;
                        // otherwise both icons stay hidden.
                        if (linkValidator.validate(fieldValue)) {
                            itemHolder.getHandler().setVisibility(View.VISIBLE);
                            itemHolder.getHandler().setImageResource(R.drawable.icon_web);
                            itemHolder.getRightHandler().setVisibility(View.INVISIBLE);
                        }
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Field rows hash the string column + ":" + key, and account rows use the Account's hash.
        // Every other row type returns 0.
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                // getRelativePosition maps the adapter position to an index within the section.
                int realPosition = getRelativePosition(position);
                OrderItem orderItem = mOrderItems.get(realPosition);
                return getIdOfItem(orderItem);
            case 4:
                return accounts[getRelativePosition(position)].hashCode();
        }
        return 0L;
    }

    public long getIdOfItem(OrderItem orderItem) {
        return (orderItem.column + ":" + orderItem.id).hashCode();
    }

    private void addTouchDelegate(final View view) {
        // Runs after 300 ms so that the view has been laid out, because getHitRect reads its
        // current bounds within the parent.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                view.getHitRect(r);

                // Grows the hit rectangle by 20 pixels on each side, so a 48x48 icon at (100,10)
                // answers touches from (80,-10) to (168,78).
                int extraSpace = 20;
                r.top -= extraSpace;
                r.left -= extraSpace;
                r.right += extraSpace;
                r.bottom += extraSpace;

                ((ViewGroup) view.getParent()).setTouchDelegate(new TouchDelegate(
                        r, view));
            }
        }, 300);
    }

    public boolean updateSelectedContacts(ZpCard card) {
        // Returns false while no selection exists yet, that is, before updateData has run with a
        // card.
        if (accountSelectMap == null) {
            return false;
        }
        Map<Account, ContactInfo> contactInfoMap = new HashMap<Account, ContactInfo>();
        // A card with no list gets an empty one, so the loop below can add to it.
        if(card.getContactInfoList() == null){
            card.setContactInfoList(new ArrayList<ContactInfo>());
        }
        for (ContactInfo contactInfo : card.getContactInfoList()) {
            // Indexes the existing entries by Account; a later entry with the same account
            // replaces an earlier one in this index.
            contactInfoMap.put(contactInfo.getAccount(), contactInfo);
        }
        boolean updated = false;
        // Each account in the selection map that is missing from the card gets a new ContactInfo
        // appended. Its starting selected flag then decides whether it counts as a change.
        for (Account account : accountSelectMap.keySet()) {
            ContactInfo contactInfo = contactInfoMap.get(account);
            if (contactInfo == null) {
                contactInfo = new ContactInfo(account);
                card.getContactInfoList().add(contactInfo);
            }

            // Only flips count. For example, with map {A: TRUE} and A unselected on the card, A is
            // set selected, the card is marked SYNC_STATE_UPDATING and the method returns true; if
            // A was already selected, nothing changes for it.
            if (accountSelectMap.get(account) == Boolean.TRUE) {
                if (contactInfo.isSelected() == false) {
                    updated = true;
                    contactInfo.setSelected(true);
                    card.setSyncState(ZpObject.SYNC_STATE_UPDATING);
                }
            } else {
                if (contactInfo.isSelected() == true) {
                    updated = true;
                    contactInfo.setSelected(false);
                    card.setSyncState(ZpObject.SYNC_STATE_UPDATING);
                }
            }
        }
        return updated;
    }

    @Override
    public int getItemCount() {
        // Without a card, no rows at all are reported and the base count is not consulted.
        if (mCard == null) {
            return 0;
        }
        return super.getItemCount();
    }
}
