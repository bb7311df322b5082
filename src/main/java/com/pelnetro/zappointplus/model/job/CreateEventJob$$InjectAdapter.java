package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.EventModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A members-injection {@code Binding<CreateEventJob>} for the {@link javax.inject.Inject}
 * annotated fields of {@link com.pelnetro.zappointplus.model.job.CreateEventJob CreateEventJob}.
 */
public final class CreateEventJob$$InjectAdapter extends Binding<CreateEventJob> implements MembersInjector<CreateEventJob>
{
  /**
   * Bindings resolved in attach and used by injectMembers.
   */
  private Binding<EventModel> eventModel;
  private Binding<ZapJob> supertype;

  public CreateEventJob$$InjectAdapter()
  {
    super(null, "members/com.pelnetro.zappointplus.model.job.CreateEventJob", NOT_SINGLETON, CreateEventJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    eventModel = (Binding<EventModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventModel", CreateEventJob.class, getClass().getClassLoader());
    // The "members/" key injects ZapJob's own fields.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", CreateEventJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(eventModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Sets eventModel, then lets the supertype binding fill ZapJob's fields.
   */
  @Override
  public void injectMembers(CreateEventJob object)
  {
    object.eventModel = eventModel.get();
    supertype.injectMembers(object);
  }
}
