/*
 * A labelled edit field with a type chooser. init inflates list_item_edit_with_type into this
 * vertical layout and wraps it in an EditItemHolder, which supplies the edit, title, anchor and
 * delete views. setPopupWindow builds a ListPopupWindow of options anchored to the edit, and
 * tapping the anchor view opens it. A picked item updates the adapter selection, closes the popup
 * and passes the index on to the caller. nextChild links instances into a chain.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pelnetro.zappointplus.adapter.DropDownAdapter;
import com.pelnetro.zappointplus.adapter.Option;
import com.pelnetro.zappointplus.adapter.ViewHolders;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.quarevia.quarevia.R;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PopupWindoEditText extends LinearLayout {

    private static final String LOG_TAG = PopupWindoEditText.class.getSimpleName();

    ListPopupWindow listPopupWindow;

    DropDownAdapter adapter;

    ViewHolders.EditItemHolder holder;

    LayoutInflater mInflater;
    Option[] mOptions;

    /**
     * Set and read only through its accessors here; nothing in this class follows the link.
     */
    PopupWindoEditText nextChild;
    public PopupWindoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PopupWindoEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // Attaches the inflated views to this layout, so the holder created below can find them in
        // it.
        mInflater.inflate(R.layout.list_item_edit_with_type, this, true);
        setOrientation(LinearLayout.VERTICAL);
        holder = new ViewHolders.EditItemHolder(this, null);
        // The anchor view starts visible, but its click listener is added only in setPopupWindow.
        holder.getAnchorView().setVisibility(View.VISIBLE);
        setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin));
    }

    public PopupWindoEditText getNextChild() {
        return nextChild;
    }

    public void setNextChild(PopupWindoEditText nextChild) {
        this.nextChild = nextChild;
    }

    /**
     * Must run before setLabel(int) and updatePopupSelect, which use mOptions and adapter, and
     * both are set only here. Calling it again builds a new popup and adapter and replaces the
     * anchor's click listener.
     */
    public void setPopupWindow(final Fragment fragment, Option[] options, final Action1 action) {
        mOptions = options;
        listPopupWindow = new ListPopupWindow(getContext());
        listPopupWindow.setHorizontalOffset(0);
        // Shifts the popup 6 px up against the edit it is anchored to; its width comes from
        // anchor_width, not from the edit.
        listPopupWindow.setVerticalOffset(-6);
        adapter = new DropDownAdapter(getContext(), R.layout.list_item_spinner_title,
                android.R.id.text1, options);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(holder.getEdit());
        int width = getResources().getDimensionPixelOffset(R.dimen.anchor_width);
        listPopupWindow.setWidth(width);
        listPopupWindow.setModal(true);

        Log.d(LOG_TAG, "setOnClick popupwindow");
        holder.getAnchorView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(LOG_TAG, "show popupwindow");
                listPopupWindow.show();
                // Subscribed after show because the popup's list view is created when the popup is
                // shown; every tap on the anchor subscribes again.
                addRxItemClick(fragment, action);
            }
        });
    }

    public void setValue(String value) {
        holder.getEdit().setText(value);
    }

    /**
     * Text changes are delayed 300 ms and delivered on the main thread. The caller owns the
     * returned Subscription and must unsubscribe it.
     */
    public Subscription addRxText(Fragment fragment, Action1<CharSequence> action) {
        return RxTextView.textChanges(holder.getEdit())
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    private void addRxItemClick(Fragment fragment, final Action1<Integer> action) {
        Log.d(LOG_TAG, "listView " + listPopupWindow.getListView());
        RxAdapterView.itemClicks(listPopupWindow.getListView())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer index) {
                        adapter.updateSelect(index);
                        listPopupWindow.dismiss();
                        action.call(index);
                    }
                });
    }

    public void updateDeleteIcon(boolean show) {
        // INVISIBLE, unlike GONE, keeps the icon's space, so the row does not shift when the icon
        // toggles.
        if (show) {
            holder.getDeleteIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getDeleteIcon().setVisibility(View.INVISIBLE);
        }
    }

    public void setLabel(String label) {
        holder.getTitle().setText(label);
    }

    public TextView getTitle() {
        return holder.getTitle();
    }

    /**
     * The index must lie within the options passed to setPopupWindow. The title shows that
     * option's name, and the popup marks it as selected.
     */
    public void setLabel(int index) {
        String label = mOptions[index].getName();
        holder.getTitle().setText(label);
        adapter.updateSelect(index);
    }

    public void updatePopupSelect(int type) {
        adapter.updateSelect(type);
    }

    public void requestEditFocus() {
        holder.getEdit().requestFocus();
    }

    public EditText getEdit() {
        return holder.getEdit();
    }

    public View getDeleteIcon() {
        return holder.getDeleteIcon();
    }



}
