/*
 * Reads the user's current account from the repository and hands it to the view.
 */
package com.pelnetro.zappointplus.zapAccount;

import com.pelnetro.zappointplus.model.data.ZapAccount;

public class UpgradeAccountViewPresenter {

  AccountContract.Views upgradeView;
  AccountRepository mRepository;

  public UpgradeAccountViewPresenter(AccountContract.Views upgradeView,
      AccountRepository accountRepository) {
    this.upgradeView = upgradeView;
    this.mRepository = accountRepository;
  }

  /**
   * initSelect runs before updateCheckState, both with the same account.
   */
  public void loadUserAccount() {
    ZapAccount zapAccount = mRepository.loadCurrentAccount();
    upgradeView.initSelect(zapAccount);
    upgradeView.updateCheckState(zapAccount);
  }

}
