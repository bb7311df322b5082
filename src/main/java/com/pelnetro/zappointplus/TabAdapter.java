package com.pelnetro.zappointplus;

import android.support.design.widget.TabLayout;

/**
 * An activity that holds the tabs which its tabbed fragments (ViewPagerFragment,
 * UpgradeAccountFragment) fill from their pagers.
 */
public interface TabAdapter {
    TabLayout getTabs();
}
