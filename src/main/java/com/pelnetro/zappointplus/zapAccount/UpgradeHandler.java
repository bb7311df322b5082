/*
 * Declares one no-argument callback, onClickUpgrade, returning nothing.
 */
package com.pelnetro.zappointplus.zapAccount;

public interface UpgradeHandler {


  void onClickUpgrade();
}
