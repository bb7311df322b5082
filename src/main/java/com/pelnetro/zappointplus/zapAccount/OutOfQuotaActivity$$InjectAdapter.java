package com.pelnetro.zappointplus.zapAccount;

import com.pelnetro.zappointplus.model.db.UserModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A <a href="https://github.com/square/dagger">Dagger</a> injections adapter for
 * OutOfQuotaActivity.
 *
 * <p>This class was generated from the @Inject annotations of OutOfQuotaActivity.
 */
public final class OutOfQuotaActivity$$InjectAdapter extends Binding<OutOfQuotaActivity> implements MembersInjector<OutOfQuotaActivity>, Provider<OutOfQuotaActivity> {
  private Binding<UserModel> userModel;

  public OutOfQuotaActivity$$InjectAdapter() {
    // The plain key serves get(). The "members/" key serves member injection. NOT_SINGLETON makes
    // every get() build a new instance.
    super("com.pelnetro.zappointplus.zapAccount.OutOfQuotaActivity", "members/com.pelnetro.zappointplus.zapAccount.OutOfQuotaActivity", NOT_SINGLETON, OutOfQuotaActivity.class);
  }

  /*
   * Request the bindings of the injected fields.
   */
  public void attach(Linker linker) {
    // The key must match UserModel's fully qualified class name. Moving or renaming UserModel has
    // to update this string.
    userModel = (Binding<UserModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.UserModel", OutOfQuotaActivity.class, getClass().getClassLoader());
  }

  /*
   * Copy the list of the bindings and / or dependencies used to get an instance
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userModel);
  }

  /*
   * Return a fully injected instance satisfying the binding.
   */
  @Override public OutOfQuotaActivity get() {
    OutOfQuotaActivity result = new OutOfQuotaActivity();
    injectMembers(result);
    return result;
  }

  /*
   * Inject any fields and or methods in the provided instance.
   */
  public void injectMembers(OutOfQuotaActivity object) {
    // attach must have run first, or the userModel binding is still null here.
    object.userModel = userModel.get();
  }
}
