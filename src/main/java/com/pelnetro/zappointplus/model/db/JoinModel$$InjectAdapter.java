/*
 * Dagger binding that builds JoinModel objects. attach obtains the DaoSession binding and
 * BaseModel's members binding. get constructs the model with the DaoSession, then lets the
 * BaseModel binding inject inherited members. Both get and injectMembers depend on attach having
 * run, since it sets the fields they use.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link JoinModel}'s constructor and members.
 */
public final class JoinModel$$InjectAdapter
    extends Binding<JoinModel>
    implements MembersInjector<JoinModel>, Provider<JoinModel> {
  private Binding<DaoSession> daoSession;
  private Binding<BaseModel> supertype;

  public JoinModel$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so each get yields a fresh JoinModel.
    super("com.pelnetro.zappointplus.model.db.JoinModel", "members/com.pelnetro.zappointplus.model.db.JoinModel", false, JoinModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    daoSession = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", JoinModel.class, getClass().getClassLoader());
    // The false flag tolerates BaseModel having no injectable members.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", JoinModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(daoSession);
    injectMembersBindings.add(supertype);
  }

  @Override
  public JoinModel get() {
    JoinModel result = new JoinModel(daoSession.get());
    // Members are injected only after construction.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(JoinModel object) {
    supertype.injectMembers(object);
  }

}
