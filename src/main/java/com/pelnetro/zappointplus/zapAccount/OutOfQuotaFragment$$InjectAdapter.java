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
 * OutOfQuotaFragment.
 *
 * <p>This class was generated from the @Inject annotations of OutOfQuotaFragment.
 */
public final class OutOfQuotaFragment$$InjectAdapter extends Binding<OutOfQuotaFragment> implements MembersInjector<OutOfQuotaFragment>, Provider<OutOfQuotaFragment> {
  private Binding<UserModel> userModel;
  private Binding<ZapAPIClient.ZapApiService> mService;
  private Binding<BaseFragment> supertype;

  public OutOfQuotaFragment$$InjectAdapter() {
    // The plain key serves get(). The "members/" key serves injectMembers. NOT_SINGLETON gives a
    // new fragment per get().
    super("com.pelnetro.zappointplus.zapAccount.OutOfQuotaFragment", "members/com.pelnetro.zappointplus.zapAccount.OutOfQuotaFragment", NOT_SINGLETON, OutOfQuotaFragment.class);
  }

  /*
   * Request the bindings of the injected fields and of the supertype's members.
   */
  public void attach(Linker linker) {
    userModel = (Binding<UserModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.UserModel", OutOfQuotaFragment.class, getClass().getClassLoader());
    // The '$' form names the nested ZapApiService class. This key must match its binary name.
    mService = (Binding<ZapAPIClient.ZapApiService>) linker.requestBinding("com.pelnetro.zappointplus.model.ZapAPIClient$ZapApiService", OutOfQuotaFragment.class, getClass().getClassLoader());
    // mustHaveInjections is false, so BaseFragment links even if it declares no @Inject members of
    // its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.pelnetro.zappointplus.fragment.BaseFragment", OutOfQuotaFragment.class, getClass().getClassLoader(), false, true);
  }

  /*
   * Copy the list of the bindings and / or dependencies used to get an instance
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userModel);
    injectMembersBindings.add(mService);
    // Listing the supertype binding makes graph validation cover BaseFragment's dependencies as
    // well.
    injectMembersBindings.add(supertype);
  }

  /*
   * Return a fully injected instance satisfying the binding.
   */
  @Override public OutOfQuotaFragment get() {
    OutOfQuotaFragment result = new OutOfQuotaFragment();
    injectMembers(result);
    return result;
  }

  /*
   * Inject any fields and or methods in the provided instance.
   */
  public void injectMembers(OutOfQuotaFragment object) {
    object.userModel = userModel.get();
    object.mService = mService.get();
    // This fragment's fields are set first. BaseFragment's members are then filled by its own
    // binding.
    supertype.injectMembers(object);
  }
}
