/*
 * Shows an upgrade prompt whose layout depends on an integer intent extra (default 1) and on the
 * user's current account. onCreate injects the user model and records a screen view to analytics
 * with the account name as category. It then inflates the matching layout and wires the toolbar,
 * back arrow and upgrade button, so every chosen layout has to contain those three ids. Tapping
 * upgrade opens AccountUpgradeActivity and closes this screen.
 */
package com.pelnetro.zappointplus.zapAccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

public class OutOfQuotaActivity extends AppCompatActivity implements Constants {

  private static final String LOG_TAG = OutOfQuotaActivity.class.getSimpleName();

  @Inject UserModel userModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to come before the userModel use on the next lines; the field stays null until
    // this call fills it.
    QuareviaApp.getApp(this).injectMembers(this);
    Intent intent = getIntent();
    int type = intent.getIntExtra("EXTRA_DISPLAY_TYPE", 1);
    ZapAccount zapAccount = userModel.getZapAccount();
    switch (type) {
      // Case 0 uses one layout whatever the account level, and writes that level into the
      // account_level view.
      case 0: {
        Analytics.with(this)
            .screen("ShowOutOfQuotaActivity", "ScanQuota",
                new Properties().putCategory(zapAccount.name));
        setContentView(R.layout.activity_upgrade_scan_more);
        getWindow().setBackgroundDrawableResource(R.drawable.bg2);
        TextView accountLevel = (TextView) findViewById(R.id.account_level);
        accountLevel.setText(getString(R.string.current_account,
            AccountRepository.getAccountLevel(this, userModel.getZapAccount())));
        break;
      }
      case 1: {
        Analytics.with(this)
            .screen("ShowOutOfQuotaActivity", "ResearchQuota",
                new Properties().putCategory(zapAccount.name));
        // Free accounts get the get_picture layout with no account level text set; any other
        // account gets the get_premium layout with its level shown in account_level.
        if (zapAccount == ZapAccount.FREE) {
          setContentView(R.layout.activity_upgrade_get_picture);
          getWindow().setBackgroundDrawableResource(R.drawable.bg5);
        } else {
          setContentView(R.layout.activity_upgrade_get_premium);
          getWindow().setBackgroundDrawableResource(R.drawable.bg6);
          TextView accountLevel = (TextView) findViewById(R.id.account_level);
          accountLevel.setText(getString(R.string.current_account,
              AccountRepository.getAccountLevel(this, userModel.getZapAccount())));
        }
        break;
      }
      default:
        break;
    }
    //push the toolbar below the status bar
    ViewGroup toolbarView = (ViewGroup) findViewById(R.id.toolbar);
    // getStatusBarHeight returns 0 when the platform dimension is missing, which leaves the
    // toolbar unpadded.
    toolbarView.setPadding(0, getStatusBarHeight(), 0, 0);

    findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    findViewById(R.id.upgradeAccount).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(OutOfQuotaActivity.this, AccountUpgradeActivity.class);
        startActivity(intent);
        // Finishing right after starting the upgrade screen means going back from there skips this
        // one; the analytics event is sent after both calls.
        finish();
        Analytics.with(OutOfQuotaActivity.this).track("TapUpgradeAccount");
      }
    });
  }

  /**
   * Looks up the platform's status_bar_height dimension by name; getIdentifier gives 0 when it
   * isn't defined, and then 0 pixels is returned.
   */
  public int getStatusBarHeight() {
    int result = 0;
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }
}
