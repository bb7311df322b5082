package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects dependencies into instances of com.pelnetro.zappointplus.model.job.SayHiJob
 */
public final class SayHiJob$$InjectAdapter extends Binding<SayHiJob> implements MembersInjector<SayHiJob> {
  private Binding<CardModel> cardModel;
  private Binding<Context> mContext;
  private Binding<ZapJob> supertype;

  public SayHiJob$$InjectAdapter() {
    // There is no provide key, so this adapter only fills the fields of a job built by its own
    // constructor.
    super(null, "members/com.pelnetro.zappointplus.model.job.SayHiJob", false, SayHiJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", SayHiJob.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", SayHiJob.class, getClass().getClassLoader());
    // The ZapJob members binding is requested so that fields injected in the superclass are filled
    // as well.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", SayHiJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies. These should be used for
   * traversing the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are declared as members-injection dependencies, so graph validation
    // checks them first.
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(SayHiJob object) {
    object.cardModel = cardModel.get();
    object.mContext = mContext.get();
    // Sets cardModel and mContext before ZapJob's fields. onAdded needs mContext to write the
    // image file.
    supertype.injectMembers(object);
  }

}
