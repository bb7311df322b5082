/*
 * Tells a Dagger 1 object graph how to build an EventModel. attach fetches the DaoSession binding
 * and the BaseModel members binding from the linker, and getDependencies reports the session for
 * construction and the BaseModel binding for member injection. get builds the model from the
 * session and then passes it to injectMembers, which delegates to BaseModel. Both fields are set
 * only in attach, so it must run first.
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
public final class EventModel$$InjectAdapter extends Binding<EventModel> implements MembersInjector<EventModel>,
        Provider<EventModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public EventModel$$InjectAdapter() {
    // false marks this binding as not singleton, so the graph creates a new EventModel on each get
    // call.
    super("com.pelnetro.zappointplus.model.db.EventModel", "members/com.pelnetro.zappointplus.model.db.EventModel", false, EventModel.class);
  }

  @Override
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", EventModel.class, getClass().getClassLoader());
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", EventModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EventModel get() {
    EventModel result = new EventModel(session.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventModel object) {
    supertype.injectMembers(object);
  }
}
