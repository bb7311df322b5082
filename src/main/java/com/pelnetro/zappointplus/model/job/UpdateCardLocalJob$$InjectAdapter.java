package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class is an implementation of {@link dagger.internal.Binding} that can inject the dependencies
 * of instances of {@link UpdateCardLocalJob}. It is used
 * internally by the object graph to create and populate the dependencies
 * of {@code UpdateCardLocalJob}.
 */
public final class UpdateCardLocalJob$$InjectAdapter extends Binding<UpdateCardLocalJob> implements MembersInjector<UpdateCardLocalJob> {
  /**
   * Holds the binding for the single injected field of UpdateCardLocalJob.
   */
  private Binding<CardModel> cardModel;
  private Binding<ZapJob> supertype;

  /**
   * Creates a binding for {@code UpdateCardLocalJob}.
   */
  public UpdateCardLocalJob$$InjectAdapter() {
    // There is no provide key and it is not a singleton. The job is built with its constructor and
    // only gets its fields injected.
    super(null, "members/com.pelnetro.zappointplus.model.job.UpdateCardLocalJob", false, UpdateCardLocalJob.class);
  }

  @Override public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", UpdateCardLocalJob.class, getClass().getClassLoader());
    // Links to ZapJob's members binding, so the API service, context and image pool model are also
    // set.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", UpdateCardLocalJob.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(UpdateCardLocalJob object) {
    object.cardModel = cardModel.get();
    // The subclass field is set before the supertype's fields. Both must be set before the job
    // runs.
    supertype.injectMembers(object);
  }

}
