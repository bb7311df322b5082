package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.EventModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} from the members of {@link JoinEventJob} to the injection
 * adapter of its ancestors, injecting inherited members of {@link JoinEventJob}'s ancestors.
 */
public final class JoinEventJob$$InjectAdapter extends Binding<JoinEventJob> implements MembersInjector<JoinEventJob> {
  /**
   * There is no provider binding here, only members injection.
   */
  private Binding<EventModel> eventModel;
  private Binding<ZapJob> supertype;

  public JoinEventJob$$InjectAdapter() {
    // The provide key is null because the only constructor needs a code. Instances are created
    // with new and then passed to injectMembers, with no get() available.
    super(null, "members/com.pelnetro.zappointplus.model.job.JoinEventJob", false, JoinEventJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventModel = (Binding<EventModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventModel", JoinEventJob.class, getClass().getClassLoader());
    // Requests the ZapJob members binding so inherited fields are injected after eventModel.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", JoinEventJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of all bindings used by the implementation
   * of this type key.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the dependencies of {@code object}.
   */
  @Override
  public void injectMembers(JoinEventJob object) {
    object.eventModel = eventModel.get();
    // The superclass members are injected after this class's own field.
    supertype.injectMembers(object);
  }
}
