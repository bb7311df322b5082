/*
 * Dagger members injector for GetConfigJob, which only fills fields on a job built elsewhere,
 * since the job's only constructor takes a flag. attach must resolve the Context binding and the
 * ZapJob members binding before injectMembers is called.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GetConfigJob$$InjectAdapter extends Binding<GetConfigJob> implements MembersInjector<GetConfigJob> {
  private Binding<Context> mContext;
  private Binding<ZapJob> zapJobBinding;

  public GetConfigJob$$InjectAdapter() {
    // A null provide key means this binding cannot create jobs, so it has no get method and only
    // injects members.
    super(null, "members/com.pelnetro.zappointplus.model.job.GetConfigJob", false, GetConfigJob.class);
  }

  @Override
  public void attach(Linker linker) {
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", GetConfigJob.class, getClass().getClassLoader());
    zapJobBinding = (Binding<ZapJob>) linker.requestBinding(
        "members/com.pelnetro.zappointplus.model.job.ZapJob", GetConfigJob.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(zapJobBinding);
  }

  @Override
  public void injectMembers(GetConfigJob object) {
    object.mContext = mContext.get();
    // mContext is set first, then the superclass binding fills the fields declared in ZapJob.
    zapJobBinding.injectMembers(object);
  }
}
