/*
 * Dagger binding that builds ImagePoolModel objects. attach resolves a DaoSession binding and the
 * members binding of BaseModel. get constructs the model with the resolved DaoSession, then passes
 * it to the BaseModel binding so inherited members are injected. attach must run before get or
 * injectMembers, because both read the fields it sets.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ImagePoolModel}'s constructor and members.
 */
public final class ImagePoolModel$$InjectAdapter
    extends Binding<ImagePoolModel>
    implements MembersInjector<ImagePoolModel>, Provider<ImagePoolModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public ImagePoolModel$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so each get call returns a new model.
    super("com.pelnetro.zappointplus.model.db.ImagePoolModel", "members/com.pelnetro.zappointplus.model.db.ImagePoolModel", false, ImagePoolModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", ImagePoolModel.class, getClass().getClassLoader());
    // The false flag lets BaseModel have no @Inject members without failing the link.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", ImagePoolModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ImagePoolModel get() {
    ImagePoolModel result = new ImagePoolModel(session.get());
    // The constructor runs first, so inherited fields are filled only once the DAO is in place.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ImagePoolModel object) {
    supertype.injectMembers(object);
  }

}
