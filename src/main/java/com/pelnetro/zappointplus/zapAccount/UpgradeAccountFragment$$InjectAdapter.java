package com.pelnetro.zappointplus.zapAccount;

import com.pelnetro.zappointplus.fragment.BaseFragment;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.db.UserModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A <a href="https://github.com/square/dagger">Dagger</a> injections adapter for
 * UpgradeAccountFragment.
 *
 * <p>This class was generated from the @Inject annotations of UpgradeAccountFragment.
 */
public final class UpgradeAccountFragment$$InjectAdapter extends Binding<UpgradeAccountFragment> implements MembersInjector<UpgradeAccountFragment>, Provider<UpgradeAccountFragment> {
  private Binding<ZapAPIClient.ZapApiService> mService;
  private Binding<UserModel> userModel;
  private Binding<BaseFragment> supertype;

  public UpgradeAccountFragment$$InjectAdapter() {
    // The plain key serves get(). The "members/" key serves injectMembers. NOT_SINGLETON makes
    // each get() build a new fragment.
    super("com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment", "members/com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment", NOT_SINGLETON, UpgradeAccountFragment.class);
  }

  /*
   * Request the bindings of the injected fields and of the supertype's members.
   */
  public void attach(Linker linker) {
    // Keys must equal the binary class names. The '$' marks ZapApiService as nested in
    // ZapAPIClient.
    mService = (Binding<ZapAPIClient.ZapApiService>) linker.requestBinding("com.pelnetro.zappointplus.model.ZapAPIClient$ZapApiService", UpgradeAccountFragment.class, getClass().getClassLoader());
    userModel = (Binding<UserModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.UserModel", UpgradeAccountFragment.class, getClass().getClassLoader());
    // With mustHaveInjections false, BaseFragment links even when it declares no @Inject members
    // itself.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.pelnetro.zappointplus.fragment.BaseFragment", UpgradeAccountFragment.class, getClass().getClassLoader(), false, true);
  }

  /*
   * Copy the list of the bindings and / or dependencies used to get an instance
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mService);
    injectMembersBindings.add(userModel);
    // Adding the supertype binding makes validation also check BaseFragment's dependencies.
    injectMembersBindings.add(supertype);
  }

  /*
   * Return a fully injected instance satisfying the binding.
   */
  @Override public UpgradeAccountFragment get() {
    UpgradeAccountFragment result = new UpgradeAccountFragment();
    injectMembers(result);
    return result;
  }

  /*
   * Inject any fields and or methods in the provided instance.
   */
  public void injectMembers(UpgradeAccountFragment object) {
    object.mService = mService.get();
    object.userModel = userModel.get();
    // Subclass fields are set first. BaseFragment's members are then filled through its own
    // binding.
    supertype.injectMembers(object);
  }
}
