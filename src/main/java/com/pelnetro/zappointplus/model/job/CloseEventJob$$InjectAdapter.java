/*
 * Fills the EventModel field of a CloseEventJob, then passes the object to the ZapJob members
 * binding so inherited fields are filled too. attach looks up both bindings and must run before
 * getDependencies or injectMembers.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.EventModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CloseEventJob$$InjectAdapter extends Binding<CloseEventJob>
    implements MembersInjector<CloseEventJob> {
  private Binding<EventModel> eventModel;
  private Binding<ZapJob> supertype;

  public CloseEventJob$$InjectAdapter() {
    super(null, "members/com.pelnetro.zappointplus.model.job.CloseEventJob", false, CloseEventJob.class);
  }

  @Override
  public void attach(Linker linker) {
    eventModel = (Binding<EventModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventModel", CloseEventJob.class, getClass().getClassLoader());
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", CloseEventJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are reported, as this binding fills fields of an existing job rather
    // than constructing one.
    injectMembersBindings.add(eventModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CloseEventJob object) {
    object.eventModel = eventModel.get();
    supertype.injectMembers(object);
  }

}
