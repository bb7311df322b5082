/*
 * Dagger binding for GetCategoriesJob that can both build the job and fill its injected fields.
 * attach resolves the CategoryModel binding and the members binding of the ZapJob superclass, and
 * those fields stay null until it runs, so attach must come before get or injectMembers. get
 * builds the job with its no-argument constructor and injects it.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CategoryModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GetCategoriesJob$$InjectAdapter extends Binding<GetCategoriesJob>
    implements MembersInjector<GetCategoriesJob>,Provider<GetCategoriesJob> {
  private Binding<CategoryModel> categoryModel;
  private Binding<ZapJob> zapJobBinding;

  public GetCategoriesJob$$InjectAdapter() {
    // A provide key is given next to the members key, so the job itself can be requested as a
    // dependency; false means it is not a singleton, so each get returns a new job.
    super("com.pelnetro.zappointplus.model.job.GetCategoriesJob", "members/com.pelnetro.zappointplus.model.job.GetCategoriesJob", false, GetCategoriesJob.class);
  }

  @Override
  public void attach(Linker linker) {
    categoryModel = (Binding<CategoryModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CategoryModel", GetCategoriesJob.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of ZapJob, not for a way to construct one.
    zapJobBinding = (Binding<ZapJob>) linker.requestBinding(
        "members/com.pelnetro.zappointplus.model.job.ZapJob", GetCategoriesJob.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(categoryModel);
    injectMembersBindings.add(zapJobBinding);
  }

  @Override
  public GetCategoriesJob get() {
    GetCategoriesJob result = new GetCategoriesJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GetCategoriesJob object) {
    object.categoryModel = categoryModel.get();
    // The job's own field is set first, then the superclass binding fills the fields declared in
    // ZapJob.
    zapJobBinding.injectMembers(object);
  }
}
