/*
 * Dagger binding that builds InviteModel objects. attach looks up the DaoSession binding and
 * BaseModel's members binding. get builds the model from the session, then injects inherited
 * members through that second binding. attach must come first, because get and injectMembers use
 * the fields it fills.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link InviteModel}'s constructor and members.
 */
public final class InviteModel$$InjectAdapter
    extends Binding<InviteModel>
    implements MembersInjector<InviteModel>, Provider<InviteModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public InviteModel$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so every get creates a separate InviteModel.
    super("com.pelnetro.zappointplus.model.db.InviteModel", "members/com.pelnetro.zappointplus.model.db.InviteModel", false, InviteModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", InviteModel.class, getClass().getClassLoader());
    // With mustHaveInjections false, linking succeeds even if BaseModel declares no @Inject
    // members.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", InviteModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public InviteModel get() {
    InviteModel result = new InviteModel(session.get());
    // Members are injected after construction, into the already built object.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InviteModel object) {
    supertype.injectMembers(object);
  }

}
