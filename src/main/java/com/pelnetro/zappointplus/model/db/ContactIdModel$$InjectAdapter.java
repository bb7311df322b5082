/*
 * Tells a Dagger 1 object graph how to build a ContactIdModel. attach requests a DaoSession
 * binding and the BaseModel members binding, and getDependencies lists them separately as a get
 * dependency and a members dependency. get constructs the model from the session and then runs
 * injectMembers, which only delegates to the BaseModel binding. Both fields are set by attach, so
 * it must run before get or injectMembers.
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
public final class ContactIdModel$$InjectAdapter extends Binding<ContactIdModel> implements MembersInjector<ContactIdModel>,
        Provider<ContactIdModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public ContactIdModel$$InjectAdapter() {
    // Unlike the category, contact and event adapters, this one passes true, so the graph keeps a
    // single ContactIdModel, which matches the @Singleton on the class.
    super("com.pelnetro.zappointplus.model.db.ContactIdModel", "members/com.pelnetro.zappointplus.model.db.ContactIdModel", true, ContactIdModel.class);
  }

  @Override
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", ContactIdModel.class, getClass().getClassLoader());
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", ContactIdModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactIdModel get() {
    ContactIdModel result = new ContactIdModel(session.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactIdModel object) {
    supertype.injectMembers(object);
  }
}
