/*
 * Dagger binding that builds NotifyModel objects. attach fetches the DaoSession binding and
 * BaseModel's members binding. get builds the model with the session, then injects inherited
 * members through the BaseModel binding. attach has to run before get or injectMembers, because
 * both rely on the two fields it assigns.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link NotifyModel}'s constructor and members.
 */
public final class NotifyModel$$InjectAdapter
    extends Binding<NotifyModel>
    implements MembersInjector<NotifyModel>, Provider<NotifyModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public NotifyModel$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so each get returns a new NotifyModel.
    super("com.pelnetro.zappointplus.model.db.NotifyModel", "members/com.pelnetro.zappointplus.model.db.NotifyModel", false, NotifyModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", NotifyModel.class, getClass().getClassLoader());
    // With the false flag, a BaseModel without @Inject members still links.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", NotifyModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NotifyModel get() {
    NotifyModel result = new NotifyModel(session.get());
    // Inherited members are injected into the finished object.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotifyModel object) {
    supertype.injectMembers(object);
  }

}
