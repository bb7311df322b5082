/*
 * Lists the device accounts of the app's own type followed by those of type com.google, each
 * paired with its saved checked state from ContactInfoPreference. The anonymous adapter binds each
 * row from the accounts list and tags the row view with its ContactInfo. The row holder reports
 * check changes to onContactInfoSelected, which updates both the in-memory item and the stored
 * preference.
 */
package com.pelnetro.zappointplus.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.adapter.ViewHolders;
import com.pelnetro.zappointplus.listeners.OnContactInfoClickListener;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.utils.ContactInfoPreference;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's accounts that new cards are saved to as contacts: the app's own and the Google
 * ones, each checked or not.
 */
public class SyncContactInfoFragment extends BaseFragment implements OnContactInfoClickListener {
    ContactInfoPreference preference;
    /**
     * Backs the adapter; its order is the row order.
     */
    List<ContactInfo> accounts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preference = new ContactInfoPreference(getActivity());
        AccountManager manager = AccountManager.get(getActivity());
        // The app's accounts come first, then Google's. The ArrayList copy is needed because
        // Arrays.asList returns a fixed-size list that addAll cannot grow.
        List<Account> all = new ArrayList<>(Arrays.asList(manager.getAccountsByType(Constants.ACCOUNT_TYPE)));
        all.addAll(Arrays.asList(manager.getAccountsByType("com.google")));
        for (Account account : all) {
            accounts.add(new ContactInfo(account, preference.isChecked(account)));
        }
        RecyclerView list = new RecyclerView(getActivity());
        list.setId(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new RecyclerView.Adapter<ViewHolders.ItemCheckHolder>() {
            @Override
            public ViewHolders.ItemCheckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The fragment is passed as the listener, so a check change on a row lands in
                // onContactInfoSelected.
                return ViewHolders.ItemCheckHolder.create(getActivity(), parent, SyncContactInfoFragment.this);
            }

            @Override
            public void onBindViewHolder(ViewHolders.ItemCheckHolder holder, int position) {
                ContactInfo account = accounts.get(position);
                holder.getTitle().setText(account.accountName);
                holder.getDescription().setText(account.accountType);
                holder.getCheckBox().setChecked(account.isSelected());
                // The tag links the row view to its ContactInfo.
                holder.itemView.setTag(account);
            }

            @Override
            public int getItemCount() {
                return accounts.size();
            }
        });
        return list;
    }

    @Override
    public void onContactInfoSelected(ContactInfo contactInfo, boolean selected) {
        contactInfo.setSelected(selected);
        // The item and the preference change together, so a rebind shows the new state; apply()
        // runs after each single account change.
        preference.setChecked(contactInfo.getAccount(), selected);
        preference.apply();
    }

    @Override
    public String getTitle() {
        return getString(R.string.export_to);
    }
}
