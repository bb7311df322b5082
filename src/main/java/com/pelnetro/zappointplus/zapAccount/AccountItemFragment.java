/*
 * Builds one tier's page from two tier names passed as arguments: the tier shown and the tier the
 * user holds. onCreateView resolves both names, adds a titled row for each quota, and shows the
 * upgrade button only when the shown tier comes later in the enum than the held one. A click asks
 * the parent UpgradeAccountFragment to start the subscription for the matching SKU.
 */
package com.pelnetro.zappointplus.zapAccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.databinding.AccountContentBinding;
import com.pelnetro.zappointplus.databinding.FragmentAccountDetailBinding;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.quarevia.quarevia.R;

/**
 * One tier's page: what it gives (scans and portrait searches a month, how soon a search
 * answers) and, above the tier the user holds, the button that buys it.
 */
public class AccountItemFragment extends Fragment implements UpgradeHandler {
    /**
     * Set in onCreateView and read in onClickUpgrade, so a click is only handled after the view
     * was built.
     */
    ZapAccount tier;

    public static AccountItemFragment newInstance(String tier, String heldTier) {
        AccountItemFragment fragment = new AccountItemFragment();
        Bundle args = new Bundle();
        args.putString("tier", tier);
        args.putString("heldTier", heldTier);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A name that matches no tier gives FREE instead of failing.
     */
    static ZapAccount named(String name) {
        for (ZapAccount account : ZapAccount.values()) {
            if (account.name.equals(name)) return account;
        }
        return ZapAccount.FREE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tier = named(getArguments().getString("tier"));
        ZapAccount held = named(getArguments().getString("heldTier"));
        FragmentAccountDetailBinding binding = new FragmentAccountDetailBinding(null,
                inflater.inflate(R.layout.fragment_account_detail, container, false));
        binding.setHandler(this);
        row(inflater, binding, R.string.tier_scans, String.valueOf(tier.scanQuota));
        row(inflater, binding, R.string.tier_pictures, String.valueOf(tier.researchQuota));
        row(inflater, binding, R.string.tier_research_time, getString(R.string.hours, tier.researchTime));
        // Compares declaration order: if PLUS is declared after FREE and before PREMIUM, a user
        // holding PLUS sees the button only on the PREMIUM page.
        binding.upgrade.setVisibility(tier.ordinal() > held.ordinal() ? View.VISIBLE : View.GONE);
        // Applies the handler binding now, before the view is returned.
        binding.executePendingBindings();
        return binding.getRoot();
    }

    private void row(LayoutInflater inflater, FragmentAccountDetailBinding binding, int title, String value) {
        AccountContentBinding row = AccountContentBinding.inflate(inflater);
        row.title.setText(title);
        row.text.setText(value);
        binding.itemFrame.addView(row.getRoot());
    }

    @Override
    public void onClickUpgrade() {
        // The parent fragment has to be an UpgradeAccountFragment; the cast fails otherwise.
        UpgradeAccountFragment upgrade = (UpgradeAccountFragment) getParentFragment();
        // Every tier other than PREMIUM buys the Plus subscription.
        upgrade.launchSubscription(tier == ZapAccount.PREMIUM ? Constants.SKU_SCAN_PREMIUM : Constants.SKU_SCAN_PLUS);
    }
}
