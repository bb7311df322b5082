/*
 * Binds a list of ZpCard items into RecyclerView rows built by
 * ViewHolders.CardPotraitActionViewHolder, and supplies the fast-scroller bubble text.
 * updateData(list, order, basic) replaces the whole list, and the other edit methods change mCards
 * in place, each followed by the matching notify call so the RecyclerView matches mCards.
 * onBindViewHolder reads the shared fields isBasicUser, categoryList and both listeners at bind
 * time. Upgrade, picture and category callbacks fire only when the item click listener is also an
 * OnActionCardClickListener. Until a list is set, mCards is null: the count is zero and most edit
 * methods return early, but removeDataInPositions and getItem assume the list exists.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pelnetro.zappointplus.ZLog;
import com.pelnetro.zappointplus.listeners.OnActionCardClickListener;
import com.pelnetro.zappointplus.listeners.OnDeleteCancelListener;
import com.pelnetro.zappointplus.listeners.OnItemClickListener;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.widget.BubbleTextGetter;
import com.pelnetro.zappointplus.widget.CheckabkeImageView;
import com.quarevia.quarevia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<ViewHolders.CardPotraitActionViewHolder> implements BubbleTextGetter {

    private static final String LOG_TAG = CardsAdapter.class.getSimpleName();

    /**
     * Picks the edit in updateData(Op, ZpCard); any value other than Remove or Add runs the Update
     * branch.
     */
    public enum Op {
        Update, Add, Remove
    }

    /**
     * Stored as passed to updateData, so removals and inserts here act on the caller's list
     * object.
     */
    private List<ZpCard> mCards;
    private OnDeleteCancelListener mDeleteListener;
    private Context mContext;
    /**
     * Sort mode passed to updateData; getTextToShowInBubble handles 0 (scanned date), 1 (company)
     * and 2 (first letter of name), and any other value gives an empty bubble.
     */
    private int mCurrentOrder;
    /**
     * Passed to every new view holder when it is created.
     */
    private int mScreenWidth;

    /**
     * All categories, shown as tag toggles on each row; each holder builds its tag views from this
     * list once.
     */
    private List<ZpCategory> categoryList;
    private OnItemClickListener onItemClickListener;

    /**
     * Matches by getId equality, not equals, and removes only the first match; does nothing when
     * no list is set or no id matches.
     */
    public void removeCardIfExists(ZpCard card){
        if(mCards == null){
            return;
        }
        int index = -1;
        for (int i = 0; i < mCards.size(); i++) {
            ZpCard zpCard = mCards.get(i);
            if(zpCard.getId().equals(card.getId())){
                index = i;
                break;
            }
        }
        if(index >=0){
            mCards.remove(index);
            notifyItemRemoved(index);
            // Later rows captured their old position in their delete and category handlers at bind
            // time, so rows from index onward are rebound to pick up their new positions.
            notifyItemRangeChanged(index, getItemCount());
        }

    }

    /**
     * Basic-account flag; decides which OCR ribbon a row shows and is compared in updateCard.
     */
    private boolean isBasicUser;

    public boolean updateCard(ZpCard card, boolean isBasicUser) {
        if (mCards == null) {
            return false;
        }
        int index = -1;
        for (int i = 0; i < mCards.size(); i++) {
            ZpCard zpCard = mCards.get(i);
            if (card.getId().equals(zpCard.getId())) {
                index = i;
                break;
            }
        }

        // If the card is missing or the basic-user flag changed, the new flag is stored but no row
        // is notified and false is returned. A flag change affects the ribbon on every row, so a
        // single-row refresh would not cover it.
        if (index < 0 || isBasicUser != this.isBasicUser) {
            this.isBasicUser = isBasicUser;
            return false;
        }
        mCards.set(index, card);
        notifyItemChanged(index);
        return true;
    }

    public CardsAdapter(Context context, int screenWidth) {
        ZLog.d(LOG_TAG, "CardsAdapter sW=" + screenWidth);
        mContext = context;
        mScreenWidth = screenWidth;
    }

    /**
     * Holders that already built tag views keep them, because onBindViewHolder builds tag views
     * only while holder.tagImages is null.
     */
    public void updateCategories(List<ZpCategory> categories) {
        Log.d(LOG_TAG, "update categoryList " + categories.size());
        categoryList = categories;
        notifyDataSetChanged();
    }


    public void setmDeleteListener(final OnDeleteCancelListener listener) {
        mDeleteListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        onItemClickListener = listener;
    }


    @Override
    public ViewHolders.CardPotraitActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the click listener that is current at creation, so
        // setOnItemClickListener should be called before rows are created.
        return ViewHolders.CardPotraitActionViewHolder.create(mContext, parent, onItemClickListener, mScreenWidth);
    }

    /**
     * @param orderType used for fast scroller bubble to get text
     */
    public void updateData(List<ZpCard> cards, int orderType, boolean isBasicUser) {
        // All three fields are set before notifyDataSetChanged, so the rebind sees the new list,
        // order and flag together.
        this.isBasicUser = isBasicUser;
        mCards = cards;
        mCurrentOrder = orderType;
        notifyDataSetChanged();
    }

    /**
     * @return False if meet invalid parameters.
     */
    public boolean updateData(Op op, ZpCard card) {
        if (mCards == null) {
            return false;
        }
        int index = -1;
        // Matching uses equals, not ids, and has no break, so when several elements are equal the
        // last one is used.
        for (int i = 0, size = mCards.size(); i < size; i++) {
            ZpCard zpCard = mCards.get(i);
            if (zpCard.equals(card)) {
                index = i;
            }
        }
        boolean validParam = false;
        switch (op) {
            case Remove:
                if (index >= 0) {
                    validParam = true;
                    mCards.remove(index);
                    notifyItemRemoved(index);
                    // Counts only the rows after the removed one: with 5 cards, removing index 1
                    // leaves 4, so the range is (1, 3), covering positions 1 to 3.
                    notifyItemRangeChanged(index, getItemCount() - index);
                }
                break;
            case Add:
                // Add is valid only for a card not already present, and the card is placed at the
                // top.
                if (index < 0) {
                    validParam = true;
                    mCards.add(0, card);
                    notifyItemInserted(0);
                }
                break;
            case Update:
            // Update shares this branch with default, so it replaces an existing equal card and
            // fails if there is none.
            default:
                if (index >= 0) {
                    validParam = true;
                    mCards.set(index, card);
                    notifyItemChanged(index);
                }
                break;
        }

        if (!validParam) {
            Log.w(LOG_TAG, String.format("updateData) %s failed. id=%s",
                    op.toString(), card.getId()));
        }
        return validParam;
    }

    /**
     * Has no null or range check; the position must be valid for the current list.
     */
    public ZpCard getItem(int postition) {
        return mCards.get(postition);
    }

    @Override
    public void onBindViewHolder(final ViewHolders.CardPotraitActionViewHolder holder, final int position) {
        Log.d(LOG_TAG, "isBasic user t " + isBasicUser);
        final ZpCard card = getItem(position);
        // A getOcrDone value of null or false counts as not done. The ribbon is hidden only when
        // OCR is done and the user is not basic. Otherwise a basic user with OCR done sees the
        // basic ribbon, and anyone else sees the processing ribbon.
        if (card.getOcrDone() == Boolean.TRUE && !isBasicUser) {
            holder.mOcrIcon.setVisibility(View.GONE);
        } else {
            Log.d(LOG_TAG, "setVisible");
            holder.mOcrIcon.setVisibility(View.VISIBLE);

            holder.mOcrIcon.setImageResource(card.getOcrDone() == Boolean.TRUE ? R.drawable.robbon_basic : R.drawable.robbon_processing);
        }
        Log.d(LOG_TAG, "setOnClick " + onItemClickListener);
        final OnActionCardClickListener onActionCardClickListener;
        // listener
        if(onItemClickListener instanceof OnActionCardClickListener){
            onActionCardClickListener = (OnActionCardClickListener)onItemClickListener;

            // The ribbon opens the upgrade flow only when OCR is done. Otherwise its handler is
            // cleared so a recycled holder does not keep one from an earlier card.
            if (card.getOcrDone() == Boolean.TRUE) {
                holder.mOcrIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(LOG_TAG, "onClickUpgrade");
                        onActionCardClickListener.onClickUpgradeAccount();
                    }
                });
            } else {
                holder.mOcrIcon.setOnClickListener(null);
            }
        } else {
            // With no action listener, the picture and category handlers below do nothing.
            onActionCardClickListener = null;
        }
        Log.d(LOG_TAG, "onBindViewHolder");
        // The shake button stays hidden on every bind, though it still gets a click handler.
        holder.shakeBtn.setVisibility(View.INVISIBLE);
        // A portrait hides the outcome text and shows the portrait frame. With no portrait, both
        // the frame and the text are hidden.
        if (card.getPotraitImage() != null) {
            holder.potraitFrame.setClickable(false);
            holder.potraitFrame.setVisibility(View.VISIBLE);
            holder.potraitFrame.setBackgroundResource(R.drawable.ic_avatar);
            holder.potraitView.setImageFPOfPotrait(card.getPotraitImage(), R.drawable.transparent);
            holder.outcomeText.setVisibility(View.GONE);
        } else {
            holder.potraitFrame.setVisibility(View.GONE);
            holder.outcomeText.setVisibility(View.GONE);
        }

        holder.shakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionCardClickListener != null) {
                    onActionCardClickListener.onClickGetPicture(card);
                }
            }
        });

        // The container's tag holds the bound card, replacing whatever card a recycled holder had.
        holder.getContainer().setTag(card);

        final List<String> categoryIds = card.getCategoryList();
        // Tag views are built lazily, once per holder, and only once categories are known;
        // recycled holders reuse them.
        if(holder.tagImages == null){
            if(categoryList!=null && categoryList.size() > 0){
                holder.tagImages = ViewHolders.updateTagLayout(holder.itemView, categoryList);
            }
        }

        if((holder.tagImages != null)){
            // Posting defers check-state restore until tagLayout handles its queue; the runnable
            // uses the card and position captured at this bind.
            holder.tagLayout.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < holder.tagImages.length; i++) {
                        final CheckabkeImageView imageView = holder.tagImages[i];
                        // detach the listener so restoring the checked state does not fire it
                        imageView.setOnCheckedChangeListener(null);

                        // Assumes each tag view carries its ZpCategory as its view tag.
                        final ZpCategory category = (ZpCategory) imageView.getTag();
                        // A toggle is checked only when the card's category ids include this
                        // category's id; a null id list leaves every toggle unchecked.
                        if (categoryIds != null && categoryIds.contains(category.getId())) {
                            imageView.setChecked(true);
                        } else {
                            imageView.setChecked(false);
                        }
                        imageView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (onActionCardClickListener != null) {
                                    onActionCardClickListener.onCategoryChange(card, category.getId(),
                                            isChecked, position);
                                }
                            }
                        });
                        ViewHolders.addTouchDelegate(imageView);
                    }
                }
            });
        }

        // With no card image, a placeholder in the card's palette color is shown, along with the
        // full name or, if that is empty, the default email.
        if (card.isEmptyCardImage()) {
            ZLog.d(LOG_TAG, "isEmpty");
            holder.mImage.setImageUriPhoto(null, card.getPaletteColor());
            if (holder.getFullNameText() != null) {
                if(TextUtils.isEmpty(card.getFullName())){
                    holder.getFullNameText().setText(card.getDefaultEmail());
                } else {
                    holder.getFullNameText().setText(card.getFullName());
                }
                holder.getFullNameText().setVisibility(View.VISIBLE);
            }
        } else {

            // With a card image, the name overlay is hidden.
            holder.mImage.setImageFpOfPhoto(card.getCardImage(),
                    card.getPaletteColor());
            if (holder.getFullNameText() != null) {
                holder.getFullNameText().setVisibility(View.GONE);
            }
        }
        // delete and cancel buttons
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    // position is the one captured at this bind, which is why removals rebind the
                    // rows that follow.
                    mDeleteListener.onDelete(holder, position);
                }
            }
        });

        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onCancel(holder);
                }
            }
        });
        // The pending indicator is hidden on every bind.
        holder.getPending().setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        if (mCards == null) return 0;
        return mCards.size();
    }

    /**
     * @return Ids of cards removed, order by positions.
     */
    public String[] removeDataInPositions(int[] positions) {
        List<String> idList = new ArrayList<String>(positions.length);
        for (int pos : positions) {
            if (pos >= 0 && pos < mCards.size()) {
                ZpCard card = mCards.remove(pos);
                idList.add(card.getId());
            }
        }
        // One position gets an animated removal plus a rebind of the rows that follow; more than
        // one triggers a full refresh.
        if (positions.length == 1) {
            notifyItemRemoved(positions[0]);
            notifyItemRangeChanged(positions[0], getItemCount());
        } else {
            notifyDataSetChanged();
        }
        return idList.toArray(new String[0]);
    }

    @Override
    public String getTextToShowInBubble(final int pos) {
        // Positions outside the list, or an unset list, give an empty bubble.
        if (mCards == null || pos >= mCards.size() || pos < 0) {
            return "";
        }
        final ZpCard card = getItem(pos);
        String text = "";
        switch (mCurrentOrder) {
            case 0: // by scanned time
                final Date date = card.getScannedTime();
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                text = formatter.format(date.getTime());
                break;
            case 1: // by company
                text = card.getCompanyName();
                break;
            case 2: // by name
                final String name = card.getFullName();
                // Shows only the first character of the full name, or an empty string when there
                // is no name.
                text = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
                break;
        }
        return text;
    }
}
