package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CategoryModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class is an implementation of {@link dagger.internal.Binding} that can inject the dependencies
 * of instances of {@link UpdateCategoryJob}. It is used
 * internally by the object graph to create and populate the dependencies
 * of {@code UpdateCategoryJob}.
 */
public final class UpdateCategoryJob$$InjectAdapter extends Binding<UpdateCategoryJob> implements MembersInjector<UpdateCategoryJob> {
  /**
   * Holds the binding for the single injected field of UpdateCategoryJob.
   */
  private Binding<CategoryModel> categoryModel;
  private Binding<ZapJob> supertype;

  /**
   * Creates a binding for {@code UpdateCategoryJob}.
   */
  public UpdateCategoryJob$$InjectAdapter() {
    // There is no provide key and it is not a singleton. The binding only injects fields into an
    // instance built by the constructor.
    super(null, "members/com.pelnetro.zappointplus.model.job.UpdateCategoryJob", false, UpdateCategoryJob.class);
  }

  @Override public void attach(Linker linker) {
    categoryModel = (Binding<CategoryModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CategoryModel", UpdateCategoryJob.class, getClass().getClassLoader());
    // Links ZapJob's members binding so the base class fields are filled as well.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", UpdateCategoryJob.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(categoryModel);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(UpdateCategoryJob object) {
    object.categoryModel = categoryModel.get();
    // categoryModel is set first, then ZapJob's fields. Both must be ready before onAdded, which
    // uses categoryModel.
    supertype.injectMembers(object);
  }

}
