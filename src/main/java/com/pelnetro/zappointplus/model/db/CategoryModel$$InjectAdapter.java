/*
 * Tells a Dagger 1 object graph how to build a CategoryModel. attach asks the linker for the
 * DaoSession binding and for the members binding of BaseModel, and getDependencies reports them as
 * a constructor dependency and a members dependency so the graph links both. get builds the model
 * from the session and then hands it to the BaseModel members binding through injectMembers.
 * attach has to run before get or injectMembers, because both fields stay null until then.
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
public final class CategoryModel$$InjectAdapter extends Binding<CategoryModel> implements MembersInjector<CategoryModel>,
        Provider<CategoryModel> {
  private Binding<DaoSession> session;
  private Binding<BaseModel> supertype;

  public CategoryModel$$InjectAdapter() {
    // The false flag tells the graph not to cache the result, so each get call builds a new
    // CategoryModel.
    super("com.pelnetro.zappointplus.model.db.CategoryModel", "members/com.pelnetro.zappointplus.model.db.CategoryModel", false, CategoryModel.class);
  }

  @Override
  public void attach(Linker linker) {
    session = (Binding<DaoSession>) linker.requestBinding("com.pelnetro.zappointplus.model.dao.DaoSession", CategoryModel.class, getClass().getClassLoader());
    // Passing false for the fourth argument lets linking succeed even when BaseModel declares no
    // injectable members of its own.
    supertype = (Binding<BaseModel>) linker.requestBinding("members/com.pelnetro.zappointplus.model.db.BaseModel", CategoryModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(session);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CategoryModel get() {
    CategoryModel result = new CategoryModel(session.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CategoryModel object) {
    supertype.injectMembers(object);
  }
}
