/*
 * Builds the tabbed card screen on top of ViewPagerFragment. setupViewPager fills a
 * CardsPagerAdapter with three fixed tabs followed by one tab per tag from CategoryModel, and
 * getItem makes the matching list fragment with the current order. On creation it asks the server
 * for cards and tags, and it listens on the EventBus for the fragment's whole life; a tags update
 * rebuilds the tabs. Order changes go to every list the child fragment manager holds, while a
 * search goes only to the list on screen.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.databinding.FragmentEditNameBinding;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.db.CategoryModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.GetCardsJob;
import com.pelnetro.zappointplus.model.job.GetCategoriesJob;
import com.pelnetro.zappointplus.model.job.UpdateCategoryJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The card lists as tabs: all cards, favourites, recently saved, and one tab per tag. The host's
 * spinner sets their order and its search filters them; a tag's tab can be renamed.
 */
public class CardViewPagerFragment extends ViewPagerFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    CategoryModel categoryModel;

    /**
     * The last order set by the host; getItem passes it to pages built later, so new tabs match
     * the lists already shown.
     */
    int order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        // Registered here and unregistered in onDestroy, so the fragment hears events for its
        // whole life, not only while its view exists.
        EventBus.getDefault().register(this);
        // Both fetches start each time the fragment is created.
        jobManager.addJobInBackground(new GetCardsJob());
        jobManager.addJobInBackground(new GetCategoriesJob());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        CardsPagerAdapter adapter = new CardsPagerAdapter(getActivity(), getChildFragmentManager());
        adapter.addFragment(getString(R.string.all_cards), 0, 0);
        adapter.addFragment(getString(R.string.favorite_cards), 0, 0);
        adapter.addFragment(getString(R.string.recent_cards), 0, 0);
        // Tag tabs start at position 3, in the order CategoryModel returns them.
        for (ZpCategory category : categoryModel.getCategoryList()) {
            adapter.addCategory(category);
        }
        mAdapter = adapter;
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onPageSelected(TabLayout tabLayout, int position) {
        // "Rename tag" is offered on a tag's tab only
        getActivity().supportInvalidateOptionsMenu();
    }

    /** The tags came back from the server: the tabs are built again with them. */
    public void onEventMainThread(Event event) {
        if ("EVENT_CATEGORIES_UPDATE".equals(event.eventName) && viewPager != null) {
            // A fresh adapter replaces the old one, so tabs for removed tags vanish and tabs for
            // new tags appear.
            setupViewPager(viewPager);
            // Clamps the saved page to the new last tab: on page 6 with 5 tabs left, page 4 is
            // shown.
            viewPager.setCurrentItem(Math.min(mCurrentPage, mAdapter.getCount() - 1));
        }
    }

    /** The list on screen, once the pager has made it. */
    CardListFragment currentList() {
        if (viewPager == null || mAdapter == null) return null;
        // instantiateItem hands back the fragment for that position. The PagerAdapter contract
        // requires finishUpdate after it, so any change that call started is committed.
        Object page = mAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        mAdapter.finishUpdate(viewPager);
        return page instanceof CardListFragment ? (CardListFragment) page : null;
    }

    /** 0 by date, 1 by company, 2 by name. */
    public void setOrder(int order) {
        this.order = order;
        // instanceof also matches subclasses of CardListFragment. Lists not made yet pick up the
        // order from this.order in getItem.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof CardListFragment) {
                ((CardListFragment) fragment).setOrder(order);
            }
        }
    }

    public void search(String keyword) {
        // Only the list on screen is filtered; the other tabs keep their own keyword.
        CardListFragment list = currentList();
        if (list != null) list.search(keyword);
    }

    /** The tag of the tab on screen, or null on the other tabs. */
    public ZpCategory currentTag() {
        if (viewPager == null || mAdapter == null) return null;
        // Tabs follow mTabInfos one to one, so the pager position indexes it directly.
        return ((CardsPagerAdapter) mAdapter).getTab(viewPager.getCurrentItem()).getCategory();
    }

    /** Asks for the tag's new name (the fragment_edit_name box) and renames it. */
    public AlertDialog renameTag(final ZpCategory tag) {
        final FragmentEditNameBinding binding = new FragmentEditNameBinding(null,
                LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_name, null, false));
        // The box starts with the current name.
        binding.editText.setText(tag.getLabel());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rename_tag)
                .setView(binding.getRoot())
                .show();
        binding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped; a blank name changes nothing but still closes
                // the dialog.
                String label = binding.editText.getText().toString().trim();
                if (!label.isEmpty()) {
                    ((CardsPagerAdapter) mAdapter).getTab(viewPager.getCurrentItem()).updateTitle(label);
                    // Redraws the tab titles; because getItemPosition returns POSITION_NONE, the
                    // pages are made again too.
                    mAdapter.notifyDataSetChanged();
                    jobManager.addJobInBackground(new UpdateCategoryJob(tag));
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    class CardsPagerAdapter extends StatePagerAdapter {
        CardsPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        void addCategory(ZpCategory category) {
            // Tag tabs are appended after the tabs that addFragment added.
            mTabInfos.add(new TabInfo(category));
        }

        TabInfo getTab(int position) {
            return mTabInfos.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return CardListFragment.newInstance(order);
                case 1:
                    return FavoriteCardListFragment.newInstance(order);
                case 2:
                    return RecentlySavedFragment.newInstance(order);
                default:
                    // Positions 3 and up are tags; the tag id comes from that tab's TabInfo.
                    return TagCardListFragment.newInstance(mTabInfos.get(position).getCategoryId(), order);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone on notifyDataSetChanged, so the pager rebuilds all pages
            // when tag tabs are replaced or renamed.
            return POSITION_NONE;
        }
    }
}
