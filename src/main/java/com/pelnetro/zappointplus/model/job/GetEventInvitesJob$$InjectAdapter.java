/*
 * Dagger binding for GetEventInvitesJob that can create the job and inject it. attach resolves the
 * EventCardModel binding and the ZapJob members binding; eventCardModel and zapJobBinding stay
 * null until then, so attach must come before get or injectMembers. get uses the no-argument
 * constructor and then injectMembers.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.EventCardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GetEventInvitesJob$$InjectAdapter extends Binding<GetEventInvitesJob>
    implements MembersInjector<GetEventInvitesJob>,Provider<GetEventInvitesJob> {
  private Binding<EventCardModel> eventCardModel;
  private Binding<ZapJob> zapJobBinding;

  public GetEventInvitesJob$$InjectAdapter() {
    // With a provide key present the job can be requested as a dependency; false makes each get
    // return a new job.
    super("com.pelnetro.zappointplus.model.job.GetEventInvitesJob", "members/com.pelnetro.zappointplus.model.job.GetEventInvitesJob", false, GetEventInvitesJob.class);
  }

  @Override
  public void attach(Linker linker) {
    eventCardModel = (Binding<EventCardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventCardModel", GetEventInvitesJob.class, getClass().getClassLoader());
    // The "members/" key requests field injection for the ZapJob superclass only.
    zapJobBinding = (Binding<ZapJob>) linker.requestBinding(
        "members/com.pelnetro.zappointplus.model.job.ZapJob", GetEventInvitesJob.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventCardModel);
    injectMembersBindings.add(zapJobBinding);
  }

  @Override
  public GetEventInvitesJob get() {
    GetEventInvitesJob result = new GetEventInvitesJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GetEventInvitesJob object) {
    object.eventCardModel = eventCardModel.get();
    // The job's own field is set first, then the superclass fields declared in ZapJob.
    zapJobBinding.injectMembers(object);
  }
}
