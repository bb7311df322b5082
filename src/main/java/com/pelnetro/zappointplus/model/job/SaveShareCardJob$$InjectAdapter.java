package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects dependencies into instances of com.pelnetro.zappointplus.model.job.SaveShareCardJob
 */
public final class SaveShareCardJob$$InjectAdapter extends Binding<SaveShareCardJob> implements MembersInjector<SaveShareCardJob> {
  private Binding<CardModel> cardModel;
  private Binding<ZapJob> supertype;

  public SaveShareCardJob$$InjectAdapter() {
    super(null, "members/com.pelnetro.zappointplus.model.job.SaveShareCardJob", false, SaveShareCardJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", SaveShareCardJob.class, getClass().getClassLoader());
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", SaveShareCardJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies. These should be used for
   * traversing the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(SaveShareCardJob object) {
    object.cardModel = cardModel.get();
    supertype.injectMembers(object);
  }

}
