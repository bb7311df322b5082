/*
 * Sets up three tabs whose pages are made fresh in getItem: position 0 is the e-mail picker, 1 is
 * the phone picker, and any other position is the app share screen. It also adds a menu item that
 * opens DetailActivity with ACTION_SHARE and no card.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.quarevia.quarevia.R;

/**
 * Sharing my card: with a contact by e-mail or by text message, or through another app. The menu
 * shares it with several e-mail contacts at once.
 */
public class ContactViewPagerFragment extends ViewPagerFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the share-several item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        StatePagerAdapter adapter = new StatePagerAdapter(getActivity(), getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ContactEmailPickerFragment()
                        : position == 1 ? new ContactPhonePickerFragment() : new ShareCardFragment();
            }
        };
        // Tab titles are added in the same order as getItem's positions.
        adapter.addFragment(getString(R.string.label_email), 0, 0);
        adapter.addFragment(getString(R.string.label_phone), 0, 0);
        adapter.addFragment(getString(R.string.share_by_app), 0, 0);
        mAdapter = adapter;
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onPageSelected(TabLayout tabLayout, int position) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.share_several, 0, R.string.share_several);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_several) {
            showDetail(getActivity(), "ACTION_SHARE", null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean hasSpinner() {
        return false;
    }

    @Override
    public String getTitle() {
        return getString(R.string.share_card);
    }
}
