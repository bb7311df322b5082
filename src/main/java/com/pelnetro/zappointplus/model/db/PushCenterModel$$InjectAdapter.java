package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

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
public final class PushCenterModel$$InjectAdapter extends Binding<PushCenterModel> implements MembersInjector<PushCenterModel>, Provider<PushCenterModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  /**
   * The third argument, false, makes this binding unscoped, so each get() builds a new
   * PushCenterModel.
   */
  public PushCenterModel$$InjectAdapter() {
    super("com.pelnetro.zappointplus.model.db.PushCenterModel", "members/com.pelnetro.zappointplus.model.db.PushCenterModel", false, PushCenterModel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", PushCenterModel.class, getClass().getClassLoader());
    // Members key for BaseModel. The trailing false and true let linking succeed when BaseModel
    // has no injectable members, and mark the request as coming from a library module.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", PushCenterModel.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // session is needed to construct the model and supertype only to inject its members, so they
    // go into separate sets.
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public PushCenterModel get() {
    // Constructor injection comes first. Inherited @Inject fields are filled only afterwards, so
    // the constructor must not rely on them.
    PushCenterModel result = new PushCenterModel(session.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * Note that this method does not support injection of constructs.
   */
  @Override
  public void injectMembers(PushCenterModel object) {
    supertype.injectMembers(object);
  }

}
