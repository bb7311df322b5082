/*
 * Hosts a swipeable pager of tabbed pages inside a fragment and keeps the index of the selected
 * page across recreation. onCreateView inflates the layout and finds the CustomViewPager.
 * onActivityCreated then has the subclass fill the pager through setupViewPager. When the host
 * activity is a TabAdapter, it also links the activity's TabLayout to the pager and registers a
 * page listener. That listener records each selected page in mCurrentPage, which
 * onSaveInstanceState writes to the bundle and onViewStateRestored reads back and reapplies.
 * Subclasses supply setupViewPager and onPageSelected and build their pages on the nested
 * StatePagerAdapter, whose TabInfo list sets the page count and titles.
 */
package com.pelnetro.zappointplus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.CardActivity;
import com.pelnetro.zappointplus.TabAdapter;
import com.pelnetro.zappointplus.adapter.CustomViewPager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerFragment extends BaseFragment{
    private final static String LOG_TAG = ViewPagerFragment.class.getSimpleName();

    /**
     * Set in onCreateView and null before that, so the methods that can run outside the view's
     * lifetime check it first.
     */
    CustomViewPager viewPager;

    /**
     * Expected to be set by the subclass, usually in setupViewPager; while it is null, the page
     * listener drops selections and leaves mCurrentPage unchanged.
     */
    protected StatePagerAdapter mAdapter;

    /**
     * Index of the selected page, starting at 0; the page listener updates it and
     * onSaveInstanceState stores it under EXTRA_CURRENT_SELECT.
     */
    int mCurrentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance, and so its fields, across configuration changes instead of
        // recreating it.
        setRetainInstance(true);
        Log.d(LOG_TAG, "savedInstanceState " + savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onViewStateRestored reads the same key; changing only one of the two loses the selection
        // on restore.
        outState.putInt("EXTRA_CURRENT_SELECT", mCurrentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.viewpager, container, false);

        // The cast requires the layout's viewpager id to be a CustomViewPager, otherwise it throws
        // ClassCastException.
        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

    /**
     * fab may be null, in which case only selection tracking and the subclass hooks run.
     */
    private void addOnPageChangeListener(final TabLayout tabLayout, final FloatingActionButton fab){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // A selection that arrives before the subclass has set an adapter is dropped
                // without updating mCurrentPage.
                if (mAdapter == null){
                    Log.w(LOG_TAG, "adapter is null");
                    return;
                }
                mCurrentPage = position;
                FragmentActivity activity = getActivity();
                // The abstract hook runs only when the host activity supplies tabs, and it gets
                // that activity's TabLayout; onMyPageSelected below runs in either case.
                if (activity instanceof TabAdapter){
                    TabLayout tabs = ((TabAdapter)activity).getTabs();
                    ViewPagerFragment.this.onPageSelected(tabs,position);
                }
                mAdapter.getCount();
                onMyPageSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(LOG_TAG, "state " + state);
                // The button hides while the user drags and shows again once the pager is at rest;
                // SCROLL_STATE_SETTLING has no case, so the button stays hidden until idle.
                switch (state){
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (fab != null) {
                            fab.hide();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (fab != null) {
                            fab.show();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult " + requestCode);

        switch (requestCode){
            case 101: {
                break;
            }
            case 110:{

                // Nothing opens when the zpcard extra is missing or the result is not RESULT_OK,
                // for example when the user cancelled.
                if (data == null || !data.hasExtra("zpcard")){
                    return;
                }
                if (resultCode != Activity.RESULT_OK){
                    return;
                }

                ZpCard card = data.getParcelableExtra("zpcard");

                // open the created card, not in edit mode
                Intent intent = new Intent();
                intent.setClass(getActivity(), CardActivity.class);

                intent.putExtra("extra_edit", false);
                // CardActivity receives only the card's id, not the parcelable card itself.
                intent.putExtra("cardId", card.getId());

                startActivityForResult(intent, 111);
                break;

            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onActivityCreated, so the pager already has its adapter when the saved page
        // is reapplied. A null bundle keeps the current page. A saved value of 2 selects the third
        // tab, and a bundle without the key yields 0.
        Log.d(LOG_TAG, "onViesTateRestored");

        super.onViewStateRestored(savedInstanceState);
        //restore selection tab
        if (savedInstanceState != null){
            mCurrentPage = savedInstanceState.getInt("EXTRA_CURRENT_SELECT", 0);

            Log.d(LOG_TAG, "mCurrentPage " + mCurrentPage);

            if (viewPager != null){
                viewPager.setCurrentItem(mCurrentPage);
            }
        }
    }

    /**
     * Has no effect before onCreateView, because viewPager is still null then.
     */
    public void enableSwipe(boolean enable){
        if (viewPager != null){
            viewPager.setPagingEnabled(enable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "onActivityCreated");

        //restore fragment

        restoreFragments(savedInstanceState);

        if (viewPager != null){
            setupViewPager(viewPager);
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof TabAdapter){
            TabLayout tabs = ((TabAdapter)activity).getTabs();
            tabs.setupWithViewPager(viewPager);

            setupCustomTabLayout(activity, tabs);

            addOnPageChangeListener(tabs, getFab());
        }
    }

    /**
     * Hook for subclasses, called after the TabLayout is linked to the pager, so getTabCount
     * matches the adapter's pages.
     */
    protected void setupCustomTabLayout(Activity activity, TabLayout tabLayout){

        int count = tabLayout.getTabCount();
        for(int i = 0; i < count; i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy");
    }

    /**
     * Called on each page selection that occurs while the host activity is a TabAdapter.
     */
    abstract protected void onPageSelected(TabLayout tabLayout,int position);

    /**
     * Must fill the given pager and should set mAdapter, so that page selections are tracked and
     * saved.
     */
    protected abstract void setupViewPager(final ViewPager viewPager);

    public int getmCurrentPage() {

        return mCurrentPage;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(LOG_TAG, "onResume");
    }

    @Override
    public boolean hasSpinner() {
        return true;
    }

    // notify to subclass
    protected void onMyPageSelected(int position){
        //overwrite this function to handle.
    }


    @Override
    public String getTitle() {
        return getString(R.string.item_cards);
    }

    @Override
    public boolean hasTab() {
        return true;
    }

    private void restoreFragments(Bundle savedInstanceState){
        if (savedInstanceState == null){
            return;
        }
    }

    /**
     * Subclasses return a button here to have it hidden while the pager is dragged; the default
     * null turns that off.
     */
    public FloatingActionButton getFab(){
        return null;
    }

    /**
     * Describes one tab, built either from a fixed title plus two icon ids or from a category
     * whose label becomes the title.
     */
    public static class TabInfo{

        private String title;
        /**
         * Holds two entries, the icon at index 0 and the selector at index 1; it is null for tabs
         * built from a category.
         */
        public int[] iconRes;
        private ZpCategory category;

        /**
         * When a category is attached, its label is kept equal to the tab title.
         */
        public void updateTitle(String title) {
            this.title = title;
            if (category != null){
                category.setLabel(title);
            }
        }

        /**
         * Returns null for tabs built from a title and icons.
         */
        public String getCategoryId(){
            if (category != null) {
                return category.getId();
            }
            return null;
        }

        public TabInfo(String title, int icon, int iconSelector){
            this.title = title;
            this.iconRes = new int[2];
            this.iconRes[0] = icon;
            this.iconRes[1]= iconSelector;
        }

        public TabInfo(ZpCategory category){
            this.category = category;
            // Throws NullPointerException when category is null.
            title = category.getLabel();
        }

        public ZpCategory getCategory() {
            return category;
        }
    }


    /**
     * Page count and titles come from mTabInfos, so the entry at each index must match the
     * fragment that the subclass's getItem returns for that index.
     */
    public static abstract class StatePagerAdapter extends FragmentStatePagerAdapter {
        protected final List<TabInfo> mTabInfos = new ArrayList<>();
        Context mContext;

        public StatePagerAdapter(Context context, FragmentManager fm) {
            super(fm);

            mContext = context;
        }

        /**
         * Appends only a TabInfo to the list; the page fragment itself comes from getItem.
         */
        public void addFragment(String title, int icon, int selector) {
            mTabInfos.add(new TabInfo(title, icon, selector));
        }

        @Override
        public int getCount() {

            return mTabInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus one.
            return mTabInfos.get(position).title;
        }

    }
}
