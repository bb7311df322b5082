/*
 * Fragment showing an out-of-quota view whose only action is an upgrade button that opens
 * AccountUpgradeActivity and finishes the host activity. Its fields are injected at the start of
 * onCreateView, before the binding is inflated.
 */
package com.pelnetro.zappointplus.zapAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.databinding.FragmentOutofquotaBinding;
import com.pelnetro.zappointplus.fragment.BaseFragment;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.db.UserModel;

import javax.inject.Inject;

public class OutOfQuotaFragment extends BaseFragment {

  @Inject UserModel userModel;
  @Inject ZapAPIClient.ZapApiService mService;

  public OutOfQuotaFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    QuareviaApp.getApp(getActivity()).injectMembers(this);
    new AccountRepository(mService, userModel);
    final FragmentOutofquotaBinding binding = FragmentOutofquotaBinding.inflate(inflater);
    binding.upgradeAccount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AccountUpgradeActivity.class);
        startActivity(intent);
        // Closing the host after starting the upgrade screen means returning from the upgrade does
        // not land back here.
        getActivity().finish();
      }
    });
    return binding.getRoot();
  }
}
