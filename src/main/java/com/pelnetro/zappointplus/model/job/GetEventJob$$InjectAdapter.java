/*
 * Dagger binding for GetEventJob that can create the job and inject it. attach resolves the
 * EventModel binding and the ZapJob members binding, which must happen before get or
 * injectMembers; get builds the job with its no-argument constructor and then injects it.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.EventModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GetEventJob$$InjectAdapter extends Binding<GetEventJob>
    implements MembersInjector<GetEventJob>,Provider<GetEventJob> {
  private Binding<EventModel> eventModel;
  private Binding<ZapJob> zapJobBinding;

  public GetEventJob$$InjectAdapter() {
    // With a provide key present the job can be requested as a dependency; false makes each get
    // return a new job.
    super("com.pelnetro.zappointplus.model.job.GetEventJob", "members/com.pelnetro.zappointplus.model.job.GetEventJob", false, GetEventJob.class);
  }

  @Override
  public void attach(Linker linker) {
    eventModel = (Binding<EventModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventModel", GetEventJob.class, getClass().getClassLoader());
    // The "members/" key requests field injection for the ZapJob superclass only.
    zapJobBinding = (Binding<ZapJob>) linker.requestBinding(
        "members/com.pelnetro.zappointplus.model.job.ZapJob", GetEventJob.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventModel);
    injectMembersBindings.add(zapJobBinding);
  }

  @Override
  public GetEventJob get() {
    GetEventJob result = new GetEventJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GetEventJob object) {
    object.eventModel = eventModel.get();
    // eventModel is set first, then the superclass binding fills the fields declared in ZapJob.
    zapJobBinding.injectMembers(object);
  }
}
