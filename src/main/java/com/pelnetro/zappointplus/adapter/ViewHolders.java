/*
 * Supplies RecyclerView view holders for several list rows, plus helpers that widen touch targets
 * and build a row of category tag icons. Most holders inflate their layout through a static
 * factory and cache child views with findViewById in the constructor, and the adapter fills those
 * views through the getters. Click handling depends on the adapter first storing the row's model
 * object as a view tag (ZpEvent, ZpNote, ContactInfo, ItemValue or ZpCard). The holder reads that
 * tag back when a click arrives and forwards it to the listener interface it was built with. A
 * holder is reused across rows, so the adapter must rebind every view and tag whenever it binds a
 * row.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetro.zappointplus.listeners.NoteListener;
import com.pelnetro.zappointplus.listeners.OnActionCardClickListener;
import com.pelnetro.zappointplus.listeners.OnActionItemClickListener;
import com.pelnetro.zappointplus.listeners.OnCardClickListener;
import com.pelnetro.zappointplus.listeners.OnContactInfoClickListener;
import com.pelnetro.zappointplus.listeners.OnItemClickListener;
import com.pelnetro.zappointplus.listeners.OnNotifyItemSelectListener;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.widget.CheckabkeImageView;
import com.pelnetro.zappointplus.widget.SimpleImageView;
import com.pelnetro.zappointplus.widget.TagCircleDrawable;
import com.quarevia.quarevia.R;

import java.util.List;

/**
 * Common holder to use for holding variety of views for the RecycleView.
 */
public class ViewHolders {

    /**
     * Grows the view's hit area by 100 pixels on every side and installs it as a TouchDelegate on
     * the parent. getHitRect reports the bounds in the parent's coordinates from the last layout,
     * so before layout the rect is empty at the origin. Example: a 40x40 view at (10,10)-(50,50)
     * becomes touchable over (-90,-90)-(150,150). The offsets are raw pixels, not dp, so the extra
     * area is a different physical size on different screen densities. A parent holds only one
     * TouchDelegate, so calling this on a sibling replaces the earlier delegate.
     */
    public static void addTouchDelegate(final View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        Log.d("ViewHolders", "rect " + rect);
        rect.top -= 100;
        rect.left -= 100;
        rect.right += 100;
        rect.bottom += 100;
        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // The parent of a root view can be a ViewParent that is not a View, or null, and
        // isInstance returns false for both, so nothing is installed in those cases.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /**
     * Caches the title, description, action, closed label and card image of an event-user row,
     * while the adapter does all the binding through the getters. Two layouts share this holder,
     * so each must define these ids or the matching field stays null.
     */
    public static class EventUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View container;
        TextView fullName;
        TextView description;
        TextView action;
        TextView closedView;
        SimpleImageView card;

        /**
         * findViewById returns null for an id missing from the inflated layout, and the casts fail
         * at runtime if an id belongs to a view of another type.
         */
        public EventUserViewHolder(final View container) {
            super(container);
            this.container = container;
            fullName = (TextView) container.findViewById(R.id.title);
            description = (TextView) container.findViewById(R.id.description);
            action = (TextView) container.findViewById(R.id.action);
            closedView = (TextView) container.findViewById(R.id.closed);
            card = (SimpleImageView) container.findViewById(R.id.card);
        }

        public static EventUserViewHolder create(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_eventuser, parent, false);
            return new EventUserViewHolder(view);
        }

        /**
         * Uses the same holder class with the detail layout, so the two layouts differ only in
         * their XML and not in how they are bound.
         */
        public static EventUserViewHolder createDetail(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_eventdeail, parent, false);
            return new EventUserViewHolder(view);
        }


        public View getContainer() {
            return container;
        }

        public TextView getAction() {
            return action;
        }

        public TextView getDescription() {
            return description;
        }

        public TextView getClosedView() {
            return closedView;
        }

        public SimpleImageView getCard() {
            return card;
        }

        public TextView getFullName() {
            return fullName;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holder for some simple text based views.
     */
    public static class SimpleView extends RecyclerView.ViewHolder {
        TextView mText;
        TextView mDescription;
        CheckBox mCheck;

        public SimpleView(final View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.text);
            mDescription = (TextView) itemView.findViewById(R.id.description);
            mCheck = (CheckBox) itemView.findViewById(R.id.check);
        }

        public static SimpleView create(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.simple_text, parent, false);
            return new SimpleView(view);
        }
    }

    /**
     * Makes the whole event row clickable and reports the ZpEvent stored as the row's tag to the
     * item listener.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View container;
        TextView title;
        TextView code;
        TextView admin;
        OnItemClickListener mListener;

        public EventViewHolder(View container, OnItemClickListener listener) {
            super(container);
            this.container = container;
            title = (TextView) container.findViewById(R.id.title);
            code = (TextView) container.findViewById(R.id.code);
            admin = (TextView) container.findViewById(R.id.admin);
            // Only the container gets this listener, so the view handed to onClick is always the
            // container, and its tag is the one read there.
            container.setOnClickListener(this);
            mListener = listener;
        }

        public static EventViewHolder create(final Context context, final ViewGroup parent, OnItemClickListener listener) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_event, parent, false);
            return new EventViewHolder(view, listener);
        }

        /**
         * Inflates the closed-event layout but registers the same row click, so a disabled-looking
         * row still reaches onItemClick whenever it carries a tag.
         */
        public static EventViewHolder createDisabled(final Context context, final ViewGroup parent, OnItemClickListener listener) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_close_event, parent, false);
            return new EventViewHolder(view, listener);
        }

        public TextView getCode() {
            return code;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getAdmin() {
            return admin;
        }

        @Override
        public void onClick(View v) {
            // A row with no tag is ignored. A tag of another type throws ClassCastException. The
            // listener is called without a null check, so it must be set whenever tagged rows can
            // be clicked.
            ZpEvent zpEvent = (ZpEvent) v.getTag();
            if (zpEvent != null) {
                mListener.onItemClick(zpEvent);
            }
        }

        public View getContainer() {
            return container;
        }
    }

    /**
     * Serves three note row layouts (text, image and add-hint), each holding only some of the
     * clickable children. The constructor skips any child that is absent. The clicked view's id
     * then selects which NoteListener callback runs.
     */
    public static class NoteItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView noteDay;
        TextView noteMonth;
        SimpleImageView imageView;
        View noteCircle;
        View itemView;
        View deleteView;
        TextView textView;
        NoteListener mListener;
        View hintText;
        View hintPhoto;

        public NoteItemViewHolder(View itemView, NoteListener listener) {
            super(itemView);
            // Keeps the same view that the superclass stores, and onClick reads the ZpNote from
            // this view's tag rather than from the clicked child.
            this.itemView = itemView;
            noteDay = (TextView) itemView.findViewById(R.id.date);
            noteMonth = (TextView) itemView.findViewById(R.id.month);
            deleteView = itemView.findViewById(R.id.delete);
            hintText = itemView.findViewById(R.id.optText);
            noteCircle = itemView.findViewById(R.id.note_circle);
            if (hintText != null) {
                hintText.setOnClickListener(this);
            }
            hintPhoto = itemView.findViewById(R.id.optImage);
            if (hintPhoto != null) {
                hintPhoto.setOnClickListener(this);
            }
            imageView = (SimpleImageView) itemView.findViewById(R.id.image);
            if (imageView != null) {
                imageView.setOnClickListener(this);
            }
            if (deleteView != null) {
                deleteView.setOnClickListener(this);
            }
            textView = (TextView) itemView.findViewById(R.id.text);
            if (textView != null) {
                textView.setOnClickListener(this);
            }
            mListener = listener;

        }

        /**
         * Maps the view type to a layout: 0 is a text note, 1 is an image note and 2 is the
         * add-hint row. Any other type logs an error and returns null, so the adapter must only
         * report types 0 to 2.
         */
        public static NoteItemViewHolder create(final Context context, final int viewType, final ViewGroup parent, final NoteListener listener) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final int layout;
            switch (viewType) {
                case 0:
                    layout = R.layout.list_item_note_text;
                    break;

                case 1:
                    layout = R.layout.list_item_note_image;
                    break;

                case 2:
                    layout = R.layout.list_item_note_hint;
                    break;
                default:
                    // A zero layout id marks "no layout", and the check below relies on real
                    // resource ids being positive.
                    layout = 0;
                    break;
            }
            if (layout > 0) {
                View view = inflater.inflate(layout, parent, false);
                return new NoteItemViewHolder(view, listener);
            }
            Log.e("ViewHolders", "no item inflate");
            return null;
        }

        @Override
        public void onClick(View v) {
            // The note is read for every click, but the two hint actions do not use it. For
            // delete, edit and view the tag is passed on as is, so it is null if the adapter never
            // tagged the row.
            ZpNote zpNote = (ZpNote) itemView.getTag();
            switch (v.getId()) {
                case R.id.optText:
                    mListener.onAddTextNote();
                    break;

                case R.id.optImage:
                    mListener.onAddImageNote();
                    break;

                case R.id.delete:
                    Log.d("ViewHolders", "click delete");
                    mListener.onDeleteNote(zpNote);
                    break;

                case R.id.text:
                    mListener.onEditNote(zpNote);
                    break;

                case R.id.image:
                    mListener.onViewNotePhoto(zpNote);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows a contact entry with a checkbox that toggles on a tap anywhere on the row, then
     * reports the contact and its new checked state.
     */
    public static class ItemCheckHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView description;
        ImageView handler;
        CheckBox checkBox;
        View container;
        OnContactInfoClickListener mListener;

        public ItemCheckHolder(View container, OnContactInfoClickListener listener) {
            super(container);
            this.title = (TextView) container.findViewById(R.id.title);
            this.description = (TextView) container.findViewById(R.id.description);
            this.handler = (ImageView) container.findViewById(R.id.handler);
            this.checkBox = (CheckBox) container.findViewById(R.id.checkbox);
            // A non-clickable checkbox does not consume touches, so taps on it reach the row
            // container. The checkbox therefore changes only through onClick, which keeps its
            // state and the callback in step.
            this.checkBox.setClickable(false);
            container.setOnClickListener(this);
            this.container = container;
            mListener = listener;
        }

        public static ItemCheckHolder create(final Context context, final ViewGroup parent, OnContactInfoClickListener listener) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_check, parent, false);
            return new ItemCheckHolder(view, listener);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDescription() {
            return description;
        }

        @Override
        public void onClick(View v) {
            // Only a container tagged with a ContactInfo reacts. The state is flipped first and
            // then reported, so an unchecked row that is tapped reports true. The holder never
            // resets the checkbox, so the adapter must set it through getCheckBox on every bind to
            // avoid leftover state on a reused holder.
            if (v.getTag() instanceof ContactInfo) {
                ContactInfo contactInfo = (ContactInfo) v.getTag();
                checkBox.setChecked(!checkBox.isChecked());
                mListener.onContactInfoSelected(contactInfo, checkBox.isChecked());
            }
        }
    }

    /**
     * Shows one contact detail (phone, email, address or link) with a left and a right action
     * icon. The ItemValue tag on the container supplies a column name and a value. onClick routes
     * first by which view was tapped and then by that column.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView description;
        ImageView handler;
        ImageView rightHandler;
        OnActionItemClickListener mListener;

        View container;

        public ItemHolder(View container, OnActionItemClickListener listener) {
            super(container);
            this.title = (TextView) container.findViewById(R.id.title);
            this.description = (TextView) container.findViewById(R.id.description);
            this.handler = (ImageView) container.findViewById(R.id.handler);
            this.rightHandler = (ImageView) container.findViewById(R.id.rightHandler);
            mListener = listener;
            // The handler and rightHandler lookups are used without null checks, so the list_item
            // layout must contain both ids.
            container.setOnClickListener(this);
            this.handler.setOnClickListener(this);
            this.rightHandler.setOnClickListener(this);
            this.container = container;
        }

        public static ItemHolder create(final Context context, final ViewGroup parent, OnActionItemClickListener listener) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item, parent, false);
            return new ItemHolder(view, listener);
        }

        /**
         * The tag goes on the container, and onClick reads it from there even when a child icon
         * was tapped, so one tag serves all three click targets.
         */
        public void setTag(ItemValue tag) {
            container.setTag(tag);
        }

        public ImageView getRightHandler() {
            return rightHandler;
        }

        public TextView getTitle() {
            return title;
        }

        public ImageView getHandler() {
            return handler;
        }

        public TextView getDescription() {
            return description;
        }

        @Override
        public void onClick(View v) {
            // Without a listener every click on the row and its icons is ignored.
            if (mListener == null) return;
            ItemValue itemValue = (ItemValue) container.getTag();
            switch (v.getId()) {
                // This branch depends on the layout root having the id list_item. Only "links"
                // rows act on a row tap. Example: tapping a "phones" row does nothing, while
                // tapping its left icon calls onClickPhone with the number.
                case R.id.list_item:
                    if (itemValue != null && itemValue.column.equals("links")) {
                        mListener.onClickLink(itemValue.getValue());
                    }
                    break;
                case R.id.handler:
                    // Column names are matched exactly and case-sensitively, and a column not
                    // listed here falls through without any callback.
                    switch (itemValue.column) {
                        case "phones":
                            mListener.onClickPhone(itemValue.getValue());
                            break;
                        case "emails":
                            mListener.onClickEmail(itemValue.getValue());
                            break;
                        case "addresses":
                            mListener.onClickAddress(itemValue.getValue());
                            break;
                        case "links":
                            mListener.onClickLink(itemValue.getValue());
                            break;
                    }
                    break;
                case R.id.rightHandler:
                    // The right icon acts only for emails, which starts verification without
                    // passing the value, and for phones, which opens SMS with the number.
                    switch (itemValue.column) {
                        case "emails":
                            mListener.onEmailVerify();
                            break;
                        case "phones":
                            mListener.onClickSMS(itemValue.getValue());
                            break;
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * Pairs a column name, which selects the action in onClick, with the string passed to that
         * action. The fields are package-private, so they are filled from within this package.
         */
        public static class ItemValue {
            String column;
            String value;

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * Shows a section header label, built from either the plain or the info separator layout, both
     * exposing the same text id.
     */
    public static class SeparatorHolder extends RecyclerView.ViewHolder {
        TextView text;

        public SeparatorHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }

        public static SeparatorHolder create(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_separator, parent, false);
            return new SeparatorHolder(view);
        }

        public TextView getText() {
            return text;
        }

        public static SeparatorHolder createInfoSeparator(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_separator_info, parent, false);
            return new SeparatorHolder(view);
        }
    }

    /**
     * Caches the portrait, checkbox and two text lines of a selectable person row, and the adapter
     * binds them through the getters.
     */
    public static class NotifyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleImageView potraitView;
        CheckBox checkBox;
        TextView text;
        TextView description;
        View mContainer;
        OnNotifyItemSelectListener mListener;

        public NotifyHolder(View container, OnNotifyItemSelectListener listener) {
            super(container);
            mContainer = container;
            mListener = listener;
            potraitView = (SimpleImageView) container.findViewById(R.id.potrait);
            checkBox = (CheckBox) container.findViewById(R.id.checkbox);
            text = (TextView) container.findViewById(R.id.text);
            description = (TextView) container.findViewById(R.id.description);
        }

        public static NotifyHolder create(final Context context, final ViewGroup parent, final OnNotifyItemSelectListener listener) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_potrait, parent, false);
            return new NotifyHolder(view, listener);
        }

        public View getContainer() {
            return mContainer;
        }

        public TextView getDescription() {
            return description;
        }

        public TextView getText() {
            return text;
        }

        public SimpleImageView getPotraitView() {
            return potraitView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Shows a contact with a share button that is swapped for a "sent" label once the card has
     * been shared.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView descriptionView;
        TextView shareBtn;
        SimpleImageView potraitView;
        TextView sentText;

        public ShareViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            shareBtn = (TextView) itemView.findViewById(R.id.share);
            potraitView = (SimpleImageView) itemView.findViewById(R.id.potrait);
            sentText = (TextView) itemView.findViewById(R.id.cardShared);
        }

        public static ShareViewHolder create(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_contact, parent, false);
            return new ShareViewHolder(view);
        }

        public TextView getSentText() {
            return sentText;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getTextView() {
            return textView;
        }

        public View getShareBtn() {
            return shareBtn;
        }

        public SimpleImageView getPotraitView() {
            return potraitView;
        }

        /**
         * When checked, the share button is hidden and disabled and the sent label is shown. When
         * unchecked, the reverse happens. It goes through the getters so that a subclass
         * overriding getShareBtn changes which view is affected.
         */
        public void setChecked(boolean checked) {
            if (checked) {
                getShareBtn().setVisibility(View.GONE);
                getSentText().setVisibility(View.VISIBLE);
                getShareBtn().setEnabled(false);
            } else {
                getSentText().setVisibility(View.GONE);
                getShareBtn().setVisibility(View.VISIBLE);
                getShareBtn().setEnabled(true);
            }
        }
    }

    /**
     * Replaces the share button with a checkbox: the checkbox becomes the share control and
     * carries the checked state, while the button and sent label from the parent layout are left
     * alone.
     */
    public static class ShareCheckBoxViewHolder extends ShareViewHolder {
        CheckBox checkBox;

        public ShareCheckBoxViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);

        }

        /**
         * This static method hides the parent's create. It returns the parent type but builds a
         * ShareCheckBoxViewHolder, so callers must cast to reach the checkbox field directly.
         */
        public static ShareViewHolder create(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_check_contact, parent, false);
            return new ShareCheckBoxViewHolder(view);
        }

        @Override
        public void setChecked(boolean isChecked) {
            checkBox.setChecked(isChecked);
        }

        @Override
        public View getShareBtn() {
            return checkBox;
        }
    }

    /**
     * Caches the views of a drawer header. It is a plain holder, not a RecyclerView one, built
     * from a view the caller has already inflated.
     */
    public static class DrawerHeaderHolder {
        SimpleImageView potraitImage;
        SimpleImageView backgroundImage;
        ImageView overlayImage;
        TextView mText;

        public DrawerHeaderHolder(View view) {
            potraitImage = (SimpleImageView) view.findViewById(R.id.potrait);
            backgroundImage = (SimpleImageView) view.findViewById(R.id.background);
            mText = (TextView) view.findViewById(R.id.name);
            overlayImage = (ImageView) view.findViewById(R.id.overlay);
        }


        public ImageView getOverlayImage() {
            return overlayImage;
        }

        public TextView getName() {
            return mText;
        }

        public SimpleImageView getPotraitImage() {
            return potraitImage;
        }

        public SimpleImageView getBackgroundImage() {
            return backgroundImage;
        }
    }

    /**
     * Stores the row container and an item listener, and registers the subclass's onClick on the
     * container, so any subclass receives row taps without more wiring.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mListener;

        public BaseViewHolder(View container, OnItemClickListener listener) {
            super(container);
            // The container field is declared below the methods, but it is assigned here before
            // setOnClickListener, so subclass onClick code can rely on getContainer.
            this.container = container;
            mListener = listener;
            container.setOnClickListener(this);
        }

        public View getContainer() {
            return container;
        }

        View container;

    }

    /**
     * Builds one tag icon per category inside the tags group of v and returns the icons in the
     * same order as the list. A null list returns an empty array and leaves the layout untouched.
     * An empty list also returns an empty array, but the group is still made clickable. New icons
     * are appended, and existing children are not removed.
     */
    public static CheckabkeImageView[] updateTagLayout(View v, List<ZpCategory> categories) {
        if (categories == null) return new CheckabkeImageView[0];
        ViewGroup frameLayout = (ViewGroup) v.findViewById(R.id.tags);
        // The array length always matches the category count. Example: three categories give three
        // icons at indexes 0 to 2.
        CheckabkeImageView[] imageViews = new CheckabkeImageView[categories.size()];
        frameLayout.setClickable(true);
        for (int i = 0; i < categories.size(); i++) {
            ZpCategory category = categories.get(i);
            imageViews[i] = new CheckabkeImageView(v.getContext());
            // Every icon shares one id, so click code can recognise a tag icon by id and find its
            // ZpCategory through the tag.
            imageViews[i].setId(R.id.category_item);
            imageViews[i].setTag(category);
            // Color.parseColor throws IllegalArgumentException when a category's colour string is
            // not in a format it accepts, which stops the loop partway.
            imageViews[i].setImageDrawable(new TagCircleDrawable(v.getContext(), Color.parseColor(category.getColor())));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // With equal weights, a LinearLayout parent splits the spare width evenly, so three
            // icons each take a third of the row.
            layoutParams.weight = 1f;
            frameLayout.addView(imageViews[i], layoutParams);
        }
        return imageViews;
    }

    /**
     * Shows a contact card with the card image, portrait, name and action buttons. Row taps go to
     * the item listener, and the hi and note buttons go to the action-card listener when the
     * listener implements it. All three read the ZpCard from the container's tag.
     */
    public static class CardPotraitActionViewHolder extends BaseViewHolder {

        SimpleImageView mImage;
        ImageView mOcrIcon;
        View deleteBtn;
        View cancelBtn;
        View swipeArea;
        View deleteArea;
        View pending;
        TextView shakeBtn;
        SimpleImageView potraitView;
        ViewGroup potraitFrame;
        TextView outcomeText;
        TextView fullNameText;
        CheckabkeImageView[] tagImages;
        public View tagLayout;

        public TextView getFullNameText() {
            return fullNameText;
        }

        public View getPending() {
            return pending;
        }

        public View getSwipeArea() {
            return swipeArea;
        }

        public CardPotraitActionViewHolder(final View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            mImage = (SimpleImageView) itemView.findViewById(R.id.image);

            mImage.setCustomRotate(1);
            mOcrIcon = (ImageView) itemView.findViewById(R.id.ocr);

            fullNameText = (TextView) itemView.findViewById(R.id.fullName);
            Log.d("ViewHolders", "image " + mImage);
            deleteBtn = itemView.findViewById(R.id.delete);
            cancelBtn = itemView.findViewById(R.id.cancel);
            swipeArea = itemView.findViewById(R.id.swipeArea);
            deleteArea = itemView.findViewById(R.id.deleteArea);
            pending = itemView.findViewById(R.id.pending);
            shakeBtn = (TextView) itemView.findViewById(R.id.shake);
            potraitView = (SimpleImageView) itemView.findViewById(R.id.potrait);
            potraitFrame = (ViewGroup) itemView.findViewById(R.id.potrait_frame);
            outcomeText = (TextView) itemView.findViewById(R.id.outcome);
            tagLayout = itemView.findViewById(R.id.tagsLayout);
            // These two lookups have no null check, so the cardactionsview layout must contain
            // both the hi and the note ids.
            itemView.findViewById(R.id.hi).setOnClickListener(this);
            itemView.findViewById(R.id.note).setOnClickListener(this);
        }

        /**
         * A positive customSize resizes the card image to a square of that size. Zero or a
         * negative value keeps the size from the layout.
         */
        public static CardPotraitActionViewHolder create(final Context context, final ViewGroup parent, OnItemClickListener listener, int customSize) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.cardactionsview, parent, false);
            CardPotraitActionViewHolder holder = new CardPotraitActionViewHolder(view, listener);
            if (customSize > 0) {
                holder.mImage.updateCardSize(true, customSize, customSize, context.getResources(), false);
            }
            return holder;
        }

        @Override
        public void onClick(View v) {
            Log.d("ViewHolders", "mListener " + mListener);
            OnActionCardClickListener action = null;
            // instanceof is false for null or for a plain OnItemClickListener, so in those cases
            // hi and note taps are ignored and only the row tap is forwarded.
            if (mListener instanceof OnActionCardClickListener) {
                Log.d("ViewHolders", "instanceOf OnActionItemClickListener");
                action = (OnActionCardClickListener) mListener;
            }
            ZpCard zpCard = (ZpCard) getContainer().getTag();
            // An untagged container ignores every click, including the hi and note buttons.
            if (zpCard == null) {
                return;
            }
            switch (v.getId()) {
                // The container's id must be card_view for row taps to reach onItemClick, because
                // the dispatch is by the id of the clicked view.
                case R.id.card_view:
                    if (mListener != null) {
                        mListener.onItemClick(zpCard);
                    }
                    break;

                case R.id.hi:
                    if (action != null) {
                        action.onClickHi(zpCard);
                    }
                    break;
                case R.id.note:
                    if (action != null) {
                        action.onViewNote(zpCard);
                    }
                    break;
            }
        }
    }

    /**
     * Shows a person's cards in a ViewPager with left and right arrows, the portrait and the name.
     * A portrait tap asks the listener to say hi.
     */
    public static class CardPotraitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardPagerAdapter adapter;
        ViewPager mPager;
        ImageView leftView;
        ImageView rightView;
        View shareView;
        SimpleImageView mPotrait;
        TextView fullNameText;
        OnCardClickListener mListener;

        public CardPotraitViewHolder(final View itemView, final int width, final int height, OnCardClickListener listener) {
            super(itemView);
            mPager = (ViewPager) itemView.findViewById(R.id.pager);
            leftView = (ImageView) itemView.findViewById(R.id.left);
            rightView = (ImageView) itemView.findViewById(R.id.right);
            shareView = itemView.findViewById(R.id.share);
            mPotrait = (SimpleImageView) itemView.findViewById(R.id.potrait);
            fullNameText = (TextView) itemView.findViewById(R.id.fullName);
            mPotrait.setOnClickListener(this);
            // The width and height passed in size the pager's cards. create passes customSize as
            // the width and belowSize as the height.
            adapter = new CardPagerAdapter(itemView.getContext(), width, height, true, false);
            mPager.setAdapter(adapter);
            mListener = listener;
            // The pager adapter receives the same card listener, so card taps inside the pages
            // reach the same callbacks as this holder.
            adapter.setListener(mListener);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The arrows update only when a page is selected. The constructor does not
                    // call displayArrow, so until the first page change they keep the visibility
                    // set in the layout or by the adapter.
                    displayArrow(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        public static CardPotraitViewHolder create(final Context context, final ViewGroup parent, OnCardClickListener listener, int customSize, int belowSize) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.cardpotraitviewpager, parent, false);
            return new CardPotraitViewHolder(view, customSize, belowSize, listener);
        }

        private void displayArrow(int position) {
            // Example with 3 pages: position 0 hides the left arrow and shows the right one,
            // position 2 shows the left and hides the right, and with 1 page both are hidden.
            // INVISIBLE keeps the arrows' space, so the pager does not shift when they toggle.
            int count = adapter.getCount();
            // Show an arrow only when there is a page in that direction
            if (position > 0) {
                leftView.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.INVISIBLE);
            }
            if (position + 1 < count) {
                rightView.setVisibility(View.VISIBLE);
            } else {
                rightView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the portrait is registered with this handler, so this id check is the one path
            // that reaches onSayHiClick, and it does nothing when the listener is null.
            if (v.getId() == R.id.potrait) {
                if (mListener != null) {
                    mListener.onSayHiClick();
                }
            }
        }
    }

    /**
     * Holds the about-me text row and keeps the inflated view for the adapter to reach through
     * getItemView.
     */
    public static class AboutMeHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView text;

        public AboutMeHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.text = (TextView) itemView.findViewById(R.id.aboutme);
        }

        public static AboutMeHolder create(final Context context, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.list_item_aboutme, parent, false);
            return new AboutMeHolder(view);
        }


        public View getItemView() {
            return itemView;
        }

        public TextView getText() {
            return text;
        }
    }

    /**
     * Shows a titled text field with an optional clear button, which empties the field and focuses
     * it, plus an optional delete icon and touch anchor that the adapter uses through the getters.
     */
    public static class EditItemHolder extends BaseViewHolder {
        TextView mTitle;
        EditText mEdit;
        View deleteIcon;
        Button actionBtn;
        View anchorView;

        public EditItemHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            mTitle = (TextView) view.findViewById(R.id.text1);
            mEdit = (EditText) view.findViewById(R.id.edit);
            Log.d("ViewHolders", "edit " + mEdit);
            actionBtn = (Button) view.findViewById(R.id.edit_action);
            if (actionBtn != null) {
                // Reads mEdit when the button is tapped, so the layout must also contain the edit
                // id whenever it has an edit_action button.
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEdit.setText("");
                        mEdit.requestFocus();
                    }
                });
                // The delay lets the row be laid out before the hit rect is read, because an
                // earlier read gives an empty rect. The area grows 40 pixels to the left and 20 on
                // the other sides. Example: a button at (200,10)-(248,58) becomes touchable over
                // (160,-10)-(268,78). The delegate replaces any other delegate already set on the
                // button's parent.
                actionBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect rect = new Rect();
                        actionBtn.getHitRect(rect);
                        rect.top -= 20;
                        rect.left -= 40;
                        rect.bottom += 20;
                        rect.right += 20;
                        TouchDelegate touchDelegate = new TouchDelegate(rect, actionBtn);
                        ((ViewGroup) actionBtn.getParent()).setTouchDelegate(touchDelegate);
                    }
                }, 300);
            }
            // Both lookups are optional in the layout, so the getters return null when a layout
            // leaves the id out.
            anchorView = view.findViewById(R.id.touchAnchor);
            deleteIcon = view.findViewById(R.id.delete);
        }

        public View getDeleteIcon() {
            return deleteIcon;
        }

        public View getAnchorView() {
            return anchorView;
        }

        public Button getActionBtn() {
            return actionBtn;
        }

        public TextView getTitle() {
            return mTitle;
        }

        public EditText getEdit() {
            return mEdit;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
