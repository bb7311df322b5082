/*
 * Dagger binding that builds NoteModel objects. attach requests the DaoSession binding and
 * BaseModel's members binding. get creates the model from the session, then injects inherited
 * members through the BaseModel binding. attach must precede get and injectMembers, because
 * otherwise the fields they read are still unset.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link NoteModel}'s constructor and members.
 */
public final class NoteModel$$InjectAdapter
    extends Binding<NoteModel>
    implements MembersInjector<NoteModel>, Provider<NoteModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public NoteModel$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so every get builds a new NoteModel.
    super("com.pelnetro.zappointplus.model.db.NoteModel", "members/com.pelnetro.zappointplus.model.db.NoteModel", false, NoteModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", NoteModel.class, getClass().getClassLoader());
    // The false flag keeps linking from failing when BaseModel has no @Inject members.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", NoteModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NoteModel get() {
    NoteModel result = new NoteModel(session.get());
    // Construction comes first, then inherited members are injected.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NoteModel object) {
    supertype.injectMembers(object);
  }

}
