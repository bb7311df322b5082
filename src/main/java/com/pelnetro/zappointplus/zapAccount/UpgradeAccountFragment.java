/*
 * Lets the user compare the free, plus and premium account levels in a three-page pager and buy
 * one as a subscription. onCreate injects the user model and API service. onCreateView builds an
 * AccountRepository from them, loads the held account and opens the pager one level above it.
 * onActivityCreated then builds the AccountViewPresenter on that repository, so this lifecycle
 * order matters. Fee updates arrive over EventBus, and a finished purchase is checked against the
 * user's id before the presenter saves it.
 */
package com.pelnetro.zappointplus.zapAccount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.pelnetro.zappointplus.TabAdapter;
import com.pelnetro.zappointplus.adapter.CustomViewPager;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.fragment.BaseFragment;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.Purchase;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.pelnetro.zappointplus.utils.IabHelper;
import com.pelnetro.zappointplus.utils.IabResult;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.quarevia.quarevia.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Currency;

import javax.inject.Inject;

public class UpgradeAccountFragment extends BaseFragment
    implements Constants, EventConstants, AccountContract.Views {

  private final static String LOG_TAG = UpgradeAccountFragment.class.getSimpleName();
  @Inject UserModel userModel;
  @Inject ZapAPIClient.ZapApiService mService;
  ViewPager viewPager;

  /**
   * lastSelect is the account level the user holds, set from the repository and by
   * updateCheckState; currentSelect is the account of the page in view, changed on every page
   * switch.
   */
  ZapAccount lastSelect = ZapAccount.FREE;
  ZapAccount currentSelect = ZapAccount.PLUS;
  AccountTabAdapter mAdapter;
  UpgradeAccountViewPresenter upgradeAccountViewPresenter;
  AccountRepository accountRepository;
  AccountViewPresenter accountViewPresenter;

  public static String tagName() {
    return UpgradeAccountFragment.class.getSimpleName();
  }

  public static UpgradeAccountFragment newInstance() {
    Bundle args = new Bundle();
    UpgradeAccountFragment fragment = new UpgradeAccountFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // onCreateView can run again while the fragment lives, and registering an already registered
    // subscriber makes EventBus throw; onDestroy does the matching unregister.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    View view = inflater.inflate(R.layout.viewpager, container, false);
    Log.d(LOG_TAG, "setViewPager");

    viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
    accountRepository = new AccountRepository(mService, userModel);
    lastSelect = accountRepository.loadCurrentAccount();

    Log.d(LOG_TAG, "current account " + lastSelect.name);
    mAdapter = new AccountTabAdapter(viewPager.getContext(), getChildFragmentManager(), lastSelect);
    viewPager.setAdapter(mAdapter);

    upgradeAccountViewPresenter = new UpgradeAccountViewPresenter(this, accountRepository);
    // Calls back into initSelect and updateCheckState on this fragment, which sets lastSelect
    // again and redraws tab icons if the host is a TabAdapter.
    upgradeAccountViewPresenter.loadUserAccount();
    FragmentActivity fragmentActivity = getActivity();
    // Tabs and page-change tracking are wired only when the host activity supplies a TabLayout
    // through TabAdapter; other hosts get the bare pager.
    if (fragmentActivity instanceof TabAdapter) {
      final TabLayout tabLayout = ((TabAdapter) fragmentActivity).getTabs();
      tabLayout.setupWithViewPager(viewPager);
      setTabLayout(mAdapter, tabLayout);
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          // Each page change moves currentSelect to that page's account and redraws the icons of
          // every tab.
          currentSelect = mAdapter.getAccountAt(position);
          updateTabLayout(mAdapter, tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
    }
    // open on the account one level above the current one
    int position = 0;
    // Example: holding FREE at index 0 opens page 1 (PLUS); PLUS opens page 2 (PREMIUM); PREMIUM
    // gives 3, which the clamp below turns into 2. An account not in the array leaves position at
    // 0.
    for (int i = 0; i < mAdapter.zapAccounts.length; i++) {
      if (lastSelect == mAdapter.zapAccounts[i]) {
        position = i + 1;
        break;
      }
    }
    if (position >= mAdapter.getCount()) {
      position = mAdapter.getCount() - 1;
    }
    Log.d(LOG_TAG, "set select "+position);
    viewPager.setCurrentItem(position);

    return view;
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Replaces each tab's view with the adapter's custom view, which updateTabLayout and
   * updateFeeOfAccount later read back by id.
   */
  private void setTabLayout(AccountTabAdapter adapter, TabLayout tabLayout) {

    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      tabLayout.getTabAt(i).setCustomView(adapter.newTabView(i));
    }
  }

  @Override
  public void initSelect(ZapAccount zapAccount) {

  }

  @Override
  public void onEventMainThread(ErrorEvent event) {
    super.onEventMainThread(event);

  }

  /**
   * Acts only while the host is a TabAdapter. PURCHASE_INFO_UPDATE carries the account as entity
   * and the new fee text as extra, which the adapter stores and shows on that account's tab; other
   * event names are ignored.
   */
  public void onEventMainThread(Event event) {
    FragmentActivity fragmentActivity = getActivity();
    if (!(fragmentActivity instanceof TabAdapter)) {
      return;
    }
    TabAdapter adapter = (TabAdapter) fragmentActivity;

    switch (event.eventName) {
      case "PURCHASE_INFO_UPDATE":
        ZapAccount zapAccount = (ZapAccount) event.entity;
        mAdapter.updateFeeOfAccount(adapter.getTabs(), zapAccount, event.extra);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    QuareviaApp.getApp(getActivity()).injectMembers(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity instanceof AccountUpgradeActivity) {
      ((AccountUpgradeActivity) fragmentActivity).showTabs(true);
    }
    // Built here, after onCreateView has set accountRepository; the purchase callback in
    // launchSubscription uses this presenter.
    accountViewPresenter = new AccountViewPresenter(accountRepository, this);
  }

  @Override
  public void updateCheckState(ZapAccount zapAccount) {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity instanceof TabAdapter) {
      TabLayout tabLayout = ((TabAdapter) fragmentActivity).getTabs();
      lastSelect = zapAccount;
      updateTabLayout(mAdapter, tabLayout);
    }
  }

  /**
   * Chooses one of four icons per tab from two tests: is the tab's account the one held
   * (lastSelect), and is it the page in view (currentSelect). Example: holding FREE while viewing
   * PLUS marks FREE checked, PLUS selected and PREMIUM unchecked.
   */
  private void updateTabLayout(AccountTabAdapter adapter, TabLayout tabLayout) {
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      View customView = tab.getCustomView();
      ZapAccount zapAccount = adapter.getAccountAt(i);
      ImageView select = (ImageView) customView.findViewById(R.id.select);
      if (lastSelect == adapter.getAccountAt(i)) {

        if (zapAccount == currentSelect) {
          select.setImageResource(R.drawable.ic_upgrade_l_selected_checked);
        } else {
          select.setImageResource(R.drawable.ic_upgrade_l_checked);
        }

      } else {
        if (zapAccount == currentSelect) {
          select.setImageResource(R.drawable.ic_upgrade_l_selected);
        } else {
          select.setImageResource(R.drawable.ic_upgrade_l_unchecked);
        }
      }
    }
  }

  public void showFailureMessage() {
    Toast.makeText(getActivity(), R.string.purchase_not_confirmed, Toast.LENGTH_LONG).show();
  }

  /**
   * Starts the store purchase for the sku only when the host is AccountUpgradeActivity; with any
   * other host nothing happens. The result arrives in the listener below.
   */
  public void launchSubscription(final String sku) {
    Log.d(LOG_TAG, "launchSubscription " + sku);
    final FragmentActivity activity = getActivity();
    if (activity instanceof AccountUpgradeActivity) {
      {
        try {
          ((AccountUpgradeActivity) activity)
              .launchSubscriptionPurchaseFlow(sku, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {

                  // Failures are only tracked, with the helper's response code as category; the
                  // user sees no message on this path.
                  if (result.isFailure()) {
                    Analytics.with(getActivity())
                        .track("OnSubscribe" + sku + "Fail",
                            new Properties().putCategory(result.getResponse() + ""));
                  } else {
                    String id = userModel.getObjectId();
                    // The purchase counts only if its developer payload equals the signed-in
                    // user's object id; on a mismatch the failure toast is shown and the purchase
                    // is tracked as PayloadNotMatch, not saved.
                    if (info.getDeveloperPayload().equals(id)) {
                      Analytics.with(getActivity()).track("OnSubscribe" + sku + "Success");
                      AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
                      // The logged purchase value depends on the sku: 1.99 USD for
                      // scan_1m_free_plus, 9.99 USD for every other sku.
                      if (info.getSku().equals("scan_1m_free_plus")) {
                        logger.logPurchase(BigDecimal.valueOf(1.99), Currency.getInstance("USD"));
                      } else {
                        logger.logPurchase(BigDecimal.valueOf(9.99), Currency.getInstance("USD"));
                      }
                      accountViewPresenter.saveFaceOrder(info);


                    } else {
                      showFailureMessage();
                      Analytics.with(getActivity())
                          .track("OnSubscribe" + sku + "Fail",
                              new Properties().putCategory("PayloadNotMatch"));
                    }
                  }
                }
              });
        } catch (IabHelper.IabAsyncInProgressException e) {
          // If the helper reports another asynchronous operation still running, the purchase flow
          // does not start and the error is only logged.
          Log.e(LOG_TAG, "error", e);
        }
      }
    }
  }

  @Override
  public void onUpgradeFinish() {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity != null) {
      fragmentActivity.setResult(Activity.RESULT_OK);
      fragmentActivity.finish();
    }
  }

  /**
   * Pager adapter over the fixed order FREE, PLUS, PREMIUM; the page index, the tab index and the
   * index into purchaseFees all refer to the same account.
   */
  public static class AccountTabAdapter extends FragmentStatePagerAdapter {
    String[] purchaseFees;

    ZapAccount[] zapAccounts =
        new ZapAccount[] { ZapAccount.FREE, ZapAccount.PLUS, ZapAccount.PREMIUM, };
    ZapAccount currentSelect;

    Context mContext;

    public AccountTabAdapter(Context context, FragmentManager fm, ZapAccount zapAccount) {
      super(fm);
      mContext = context;
      currentSelect = zapAccount;
      // Starting fees by index, later replaced by updateFeeOfAccount; "0" stands for free.
      purchaseFees = new String[] { "0", "US$1.99", "US$9.99" };
    }

    @Override
    public Fragment getItem(int position) {
      return AccountItemFragment.newInstance(zapAccounts[position].name, currentSelect.name);
    }

    public View newTabView(int position) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.tab_account_info, null);
      TextView accountType = (TextView) view.findViewById(R.id.accountType);
      ZapAccount zapAccount = zapAccounts[position];
      updateTabPrice(view, purchaseFees[position]);
      switch (zapAccount) {
        case FREE:
          accountType.setText(R.string.basic);
          break;
        case PLUS:
          accountType.setText(R.string.plus);
          break;
        case PREMIUM:
          accountType.setText(R.string.premium);
          break;
      }

      return view;
    }

    private void updateTabPrice(View view, String fee) {
      TextView price = (TextView) view.findViewById(R.id.fee);
      // Only the exact string "0" shows the fee_free text; for example "US$1.99" becomes the
      // fee_per_month text with that amount.
      if (fee.equals("0")) {
        price.setText(R.string.fee_free);
      } else {
        price.setText(mContext.getString(R.string.fee_per_month, fee));
      }
    }

    public ZapAccount getAccountAt(int position) {
      return zapAccounts[position];
    }

    @Override
    public int getCount() {
      return zapAccounts.length;
    }

    /**
     * Finds the account's index by name; if the name is not found, type stays -1 and nothing
     * changes. The stored fee is used by tab views made later, and an existing tab at that index
     * is updated at once.
     */
    public void updateFeeOfAccount(TabLayout tabLayout, ZapAccount zapAccount, String fee) {
      int type = -1;
      for (int i = 0; i < zapAccounts.length; i++) {
        if (zapAccount.name.equals(zapAccounts[i].name)) {
          type = i;
          break;
        }
      }
      if (type < 0 || type >= purchaseFees.length) {
        return;
      }
      purchaseFees[type] = fee;
      TabLayout.Tab tab = tabLayout.getTabAt(type);
      if (tab != null) {
        View customView = tab.getCustomView();
        updateTabPrice(customView, fee);
      }
    }
  }
}
