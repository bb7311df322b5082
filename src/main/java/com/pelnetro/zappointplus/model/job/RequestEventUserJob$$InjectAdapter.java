package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.EventCardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects dependencies into instances of com.pelnetro.zappointplus.model.job.RequestEventUserJob
 */
public final class RequestEventUserJob$$InjectAdapter extends Binding<RequestEventUserJob> implements MembersInjector<RequestEventUserJob> {
  private Binding<EventCardModel> eventCardModel;
  private Binding<ZapJob> supertype;

  /**
   * There is no provide key, so this adapter only fills the fields of a job built by its own
   * constructor.
   */
  public RequestEventUserJob$$InjectAdapter() {
    super(null, "members/com.pelnetro.zappointplus.model.job.RequestEventUserJob", false, RequestEventUserJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    eventCardModel = (Binding<EventCardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventCardModel", RequestEventUserJob.class, getClass().getClassLoader());
    // The ZapJob members binding is requested so that fields injected in the superclass are filled
    // as well.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", RequestEventUserJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies. These should be used for
   * traversing the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are declared as members-injection dependencies, so graph validation checks
    // them before injection runs.
    injectMembersBindings.add(eventCardModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(RequestEventUserJob object) {
    object.eventCardModel = eventCardModel.get();
    // Sets this class's field first, then ZapJob's fields. All must be set before the queue calls
    // onAdded or runJob.
    supertype.injectMembers(object);
  }

}
