package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class is an implementation of {@link dagger.internal.Binding} that can inject the dependencies
 * of instances of {@link SignInJob}. It is used
 * internally by the object graph to create and populate the dependencies
 * of {@code SignInJob}.
 */
public final class SignInJob$$InjectAdapter extends Binding<SignInJob> implements MembersInjector<SignInJob> {
  private Binding<CardModel> cardModel;
  private Binding<AddAccountJob> supertype;

  /**
   * Creates a binding for {@code SignInJob}.
   */
  public SignInJob$$InjectAdapter() {
    // There is no provide key and it is not a singleton. This binding only fills fields of a
    // SignInJob built by its own constructor.
    super(null, "members/com.pelnetro.zappointplus.model.job.SignInJob", false, SignInJob.class);
  }

  @Override public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", SignInJob.class, getClass().getClassLoader());
    // Requests the parent's members binding, so the fields of AddAccountJob and its supertypes are
    // injected too.
    supertype = (Binding<AddAccountJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.AddAccountJob", SignInJob.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(SignInJob object) {
    object.cardModel = cardModel.get();
    // cardModel is set first, then the supertype chain fills the inherited fields such as the API
    // service and context.
    supertype.injectMembers(object);
  }

}
