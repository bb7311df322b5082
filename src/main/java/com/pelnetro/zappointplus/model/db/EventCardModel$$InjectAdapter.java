/*
 * Tells a Dagger 1 object graph how to build an EventCardModel. attach requests the DaoSession
 * binding into the field named daoSession, plus the BaseModel members binding, and getDependencies
 * reports them as a construction dependency and a members dependency. get constructs the model
 * from the session and then runs injectMembers, which delegates to the BaseModel binding. attach
 * must run first, since both fields are null before it.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.  A binding encodes how to inject dependencies
 * into fields and methods on an instance of a type.
 */
public final class EventCardModel$$InjectAdapter extends Binding<EventCardModel> implements MembersInjector<EventCardModel>,
        Provider<EventCardModel> {
  private Binding<DaoSession> daoSession;
  private Binding<BaseModel> supertype;

  public EventCardModel$$InjectAdapter() {
    // The false flag leaves instances uncached, so each get call builds a new EventCardModel.
    super("com.pelnetro.zappointplus.model.db.EventCardModel", "members/com.pelnetro.zappointplus.model.db.EventCardModel", false, EventCardModel.class);
  }

  @Override
  public void attach(Linker linker) {
    daoSession = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", EventCardModel.class, getClass().getClassLoader());
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", EventCardModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(daoSession);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EventCardModel get() {
    EventCardModel result = new EventCardModel(daoSession.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventCardModel object) {
    supertype.injectMembers(object);
  }
}
