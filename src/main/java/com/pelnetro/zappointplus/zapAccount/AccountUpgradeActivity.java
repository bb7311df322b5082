/*
 * Hosts the upgrade screen: one UpgradeAccountFragment in the fragment container, the tab bar it
 * uses, and the billing helper. After the fragment is in place, onCreate asks billing for the Plus
 * and Premium prices and posts each in a PURCHASE_INFO_UPDATE event. Purchases started by the
 * fragment go through launchSubscriptionPurchaseFlow with the user's object id as payload.
 */
package com.pelnetro.zappointplus.zapAccount;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelnetro.zappointplus.TabAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.utils.IabHelper;
import com.quarevia.quarevia.R;

import java.util.Map;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The account tiers, a tab each with its monthly price from the billing service, and their
 * purchase: the user's id travels with it as the developer payload.
 */
public class AccountUpgradeActivity extends AppCompatActivity implements TabAdapter {
    @Inject
    UserModel userModel;

    TabLayout tabs;
    /**
     * One helper per activity, so its one-purchase-at-a-time guard covers this screen only.
     */
    IabHelper iabHelper = new IabHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any use of userModel.
        QuareviaApp.getApp(this).injectMembers(this);
        setContentView(R.layout.activity_account_upgrade);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.upgrade_account);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // After a configuration change the restored fragment is kept instead of replaced;
        // commitNow finishes the transaction before the prices are posted.
        if (getSupportFragmentManager().findFragmentByTag(UpgradeAccountFragment.tagName()) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    UpgradeAccountFragment.newInstance(), UpgradeAccountFragment.tagName()).commitNow();
        }
        Map<String, String> prices = iabHelper.querySubscriptionPrices(Constants.SKU_SCAN_PLUS, Constants.SKU_SCAN_PREMIUM);
        // A SKU the billing service gave no price for is posted with a null price.
        EventBus.getDefault().post(new Event<>("PURCHASE_INFO_UPDATE", ZapAccount.PLUS, null, prices.get(Constants.SKU_SCAN_PLUS)));
        EventBus.getDefault().post(new Event<>("PURCHASE_INFO_UPDATE", ZapAccount.PREMIUM, null, prices.get(Constants.SKU_SCAN_PREMIUM)));
    }

    @Override
    public TabLayout getTabs() {
        return tabs;
    }

    public void showTabs(boolean show) {
        tabs.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void launchSubscriptionPurchaseFlow(String sku, IabHelper.OnIabPurchaseFinishedListener listener)
            throws IabHelper.IabAsyncInProgressException {
        // The payload is the user's object id, so the order carries the buyer with it.
        iabHelper.launchSubscriptionPurchaseFlow(this, sku, userModel.getObjectId(), listener);
    }
}
