/*
 * Tells a Dagger 1 object graph how to build a ContactModel. attach obtains the DaoSession binding
 * and the members binding of BaseModel from the linker, and getDependencies reports the first as
 * needed for construction and the second for member injection. get creates the model with the
 * session and then lets the BaseModel binding inject its members. Neither get nor injectMembers
 * works before attach has filled both fields.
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
public final class ContactModel$$InjectAdapter extends Binding<ContactModel> implements MembersInjector<ContactModel>,
        Provider<ContactModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public ContactModel$$InjectAdapter() {
    // Passing false means no instance is cached, so each get call returns a new ContactModel.
    super("com.pelnetro.zappointplus.model.db.ContactModel", "members/com.pelnetro.zappointplus.model.db.ContactModel", false, ContactModel.class);
  }

  @Override
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", ContactModel.class, getClass().getClassLoader());
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", ContactModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactModel get() {
    ContactModel result = new ContactModel(session.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactModel object) {
    supertype.injectMembers(object);
  }
}
