/*
 * Dagger binding that builds OcrQueueModel objects. attach requests the DaoSession binding and
 * BaseModel's members binding. get constructs the model with the session and then injects
 * inherited members through the BaseModel binding. attach must run first, because get and
 * injectMembers read the fields it sets.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link OcrQueueModel}'s constructor and members.
 */
public final class OcrQueueModel$$InjectAdapter
    extends Binding<OcrQueueModel>
    implements MembersInjector<OcrQueueModel>, Provider<OcrQueueModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public OcrQueueModel$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so every get produces a new OcrQueueModel.
    super("com.pelnetro.zappointplus.model.db.OcrQueueModel", "members/com.pelnetro.zappointplus.model.db.OcrQueueModel", false, OcrQueueModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", OcrQueueModel.class, getClass().getClassLoader());
    // The false flag allows BaseModel to have no @Inject members without a linking error.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", OcrQueueModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OcrQueueModel get() {
    OcrQueueModel result = new OcrQueueModel(session.get());
    // Members are injected only after the constructor has run.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OcrQueueModel object) {
    supertype.injectMembers(object);
  }

}
