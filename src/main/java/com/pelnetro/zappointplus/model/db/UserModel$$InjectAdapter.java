package com.pelnetro.zappointplus.model.db;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 * This binding is linked in one of the following ways:
 * <ul>
 * <li>Injected via {@code library=true} modules. The referenced element is a method that
 * returns a value.
 * <li>Injected via {@code @Inject} annotations on fields and constructors.
 * <li>Injected via {@code @Inject} annotations on members of modules. The referenced element is
 * the enclosing class of an {@code @Provides} method.
 * </ul>
 */
public final class UserModel$$InjectAdapter extends Binding<UserModel> implements Provider<UserModel> {

  public UserModel$$InjectAdapter() {
    // true marks the binding as singleton, matching @Singleton. The graph keeps the one instance,
    // since get() itself builds a new one on every call.
    super("com.pelnetro.zappointplus.model.db.UserModel", "members/com.pelnetro.zappointplus.model.db.UserModel", true, UserModel.class);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public UserModel get() {
    // There is no attach or injectMembers because the constructor takes no arguments and there are
    // no injected fields.
    UserModel result = new UserModel();
    return result;
  }

}
