/*
 * Dagger members injector for GetContactJob, which fills fields on a job built elsewhere, since
 * its only constructor takes the contact type. attach must resolve the Context, ContactModel and
 * ZapJob members bindings before injectMembers runs.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.db.ContactModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GetContactJob$$InjectAdapter extends Binding<GetContactJob> implements MembersInjector<GetContactJob> {
  private Binding<Context> mContext;
  private Binding<ContactModel> contactModel;
  private Binding<ZapJob> zapJobBinding;

  public GetContactJob$$InjectAdapter() {
    // A null provide key means this binding cannot create jobs, so it has no get method.
    super(null, "members/com.pelnetro.zappointplus.model.job.GetContactJob", false, GetContactJob.class);
  }

  @Override
  public void attach(Linker linker) {
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", GetContactJob.class, getClass().getClassLoader());
    contactModel = (Binding<ContactModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.ContactModel", GetContactJob.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the ZapJob superclass, not for
    // constructing one.
    zapJobBinding = (Binding<ZapJob>) linker.requestBinding(
        "members/com.pelnetro.zappointplus.model.job.ZapJob", GetContactJob.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(contactModel);
    injectMembersBindings.add(zapJobBinding);
  }

  @Override
  public void injectMembers(GetContactJob object) {
    object.mContext = mContext.get();
    object.contactModel = contactModel.get();
    // The job's own fields are set first, then the superclass binding fills those declared in
    // ZapJob.
    zapJobBinding.injectMembers(object);
  }
}
