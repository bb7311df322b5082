/*
 * Lists contacts in a RecyclerView where each row's button toggles the contact in checkedMap,
 * keyed by contact id. updateData sets the list and can preselect every contact, and
 * getCheckedEmails collects the contacts currently selected. In checkbox mode rows show only the
 * checked state. Otherwise the button is styled as resend or send, depending on whether the
 * contact's data appears in sharedContacts.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.listeners.OnNotifyItemSelectListener;
import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.widget.ActionDrawable;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactPickerAdapter extends RecyclerView.Adapter<ViewHolders.ShareViewHolder> {
    private static final String LOG_TAG = ContactPickerAdapter.class.getSimpleName();

    Context mContext;
    List<ZpContact> contactEmailList;
    /**
     * Deselecting stores null rather than removing the key, so a null value means unchecked
     * everywhere, and size() counts every id ever toggled.
     */
    Map<String, ZpContact> checkedMap;
    /**
     * Holds contact data strings, matched against getData rather than ids.
     */
    Set<String> sharedContacts;
    boolean showCheckBox;
    OnNotifyItemSelectListener mListener;
    String mType;


    public ContactPickerAdapter(Context context, boolean showCheckBox, String type) {
        mContext = context;
        checkedMap = new HashMap<String, ZpContact>();
        this.showCheckBox = showCheckBox;
        mType = type;
        Log.d(LOG_TAG, "showCheck "+showCheckBox);
    }

    public void setListener(OnNotifyItemSelectListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolders.ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The holder type depends only on showCheckBox, fixed in the constructor.
        if (showCheckBox) {
            return ViewHolders.ShareCheckBoxViewHolder.create(viewGroup.getContext(), viewGroup);
        }
        return ViewHolders.ShareViewHolder.create(viewGroup.getContext(), viewGroup);
    }

    /**
     * Skips null (deselected) entries; the order follows HashMap iteration, not list order.
     */
    public List<ZpContact> getCheckedEmails() {
        List<ZpContact> checked = new ArrayList<ZpContact>();
        Collection<ZpContact> contacts = checkedMap.values();
        for (ZpContact contact : contacts) {
            if (contact != null) {
                checked.add(contact);
            }
        }
        return checked;
    }

    @Override
    public void onBindViewHolder(ViewHolders.ShareViewHolder viewHolder, int i) {
        final ZpContact contactEmail = contactEmailList.get(i);
        viewHolder.getTextView().setText(contactEmail.getName());
        viewHolder.getDescriptionView().setText(contactEmail.getData());
        if (contactEmail.getPhotoUri() != null) {
            viewHolder.getPotraitView().setImageURI(Uri.parse(contactEmail.getPhotoUri()));
        } else {
            viewHolder.getPotraitView().setImageURI(null);
        }

        final String uniqueId = contactEmail.getId();

        Resources res = mContext.getResources();

        TextView shareBtn = (TextView) viewHolder.getShareBtn();
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Toggles between the contact and null, then rebinds every row so all buttons
                // reflect the new state before the listener is told.
                if (checkedMap.get(uniqueId) == null) {
                    checkedMap.put(uniqueId, contactEmail);
                } else {
                    checkedMap.put(uniqueId, null);
                }
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClickItem(contactEmail);
                }
            }
        });

        // The checked state is applied before the checkbox-mode return, so it shows in both modes.
        viewHolder.setChecked(checkedMap.get(uniqueId) != null);

        // Checkbox rows keep their default button look; only send-mode rows are restyled below.
        if(showCheckBox){
            return;
        }

        // A contact whose data was already shared gets a resend button with primary-colored text;
        // otherwise the button is a send button with white text.
        if (sharedContacts != null && sharedContacts.contains(contactEmail.getData())) {
            Drawable drawable = ActionDrawable.getStateDrawable(res.getColor(R.color.white),
                    res.getColor(R.color.white_pressed),
                    res.getColor(R.color.primaryColor));
            setDrawable(shareBtn, drawable);
            shareBtn.setText(R.string.resend);
            shareBtn.setTextColor(res.getColor(R.color.primaryColor));
        } else {
            Drawable drawable = ActionDrawable.getStateDrawable(res.getColor(R.color.primaryColor),
                    res.getColor(R.color.primaryDarkerColor),
                    res.getColor(R.color.primaryColor));
            setDrawable(shareBtn, drawable);
            shareBtn.setText(R.string.send);
            shareBtn.setTextColor(res.getColor(R.color.white));
        }
    }

    /**
     * Uses setBackground from KitKat on, and the older setBackgroundDrawable below it.
     */
    private void setDrawable(View v, Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    @Override
    public int getItemCount() {
        if (contactEmailList == null)
            return 0;
        return contactEmailList.size();
    }

    public void updateData(List<ZpContact> contactEmails, boolean preselected) {
        contactEmailList = contactEmails;
        // Preselection applies only when the map is empty; after any toggle the map keeps a key
        // even if deselected, so preselection no longer happens.
        if (preselected && checkedMap.size() == 0) {
            for (ZpContact contact : contactEmails) {
                checkedMap.put(contact.getId(), contact);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the contact checked without a refresh; the row shows it on its next bind.
     */
    public void addShareCard(String id, ZpContact contact) {
        checkedMap.put(id, contact);
    }

    public void updateSharedContacts(Set<String> tels) {
        sharedContacts = tels;
        notifyDataSetChanged();
    }

    /**
     * Requires a list set by updateData; the contact is inserted at the top of that same list
     * object.
     */
    public void addNewContact(ZpContact contact) {
        contactEmailList.add(0, contact);
        notifyDataSetChanged();
    }
}
