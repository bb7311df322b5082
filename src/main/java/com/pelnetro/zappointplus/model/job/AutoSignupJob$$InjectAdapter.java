/*
 * Fills the CardModel field of an AutoSignupJob, then passes the same object to the SignInJob
 * members binding so inherited fields are filled too. attach must run before getDependencies or
 * injectMembers, because until then both bindings are null.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AutoSignupJob$$InjectAdapter extends Binding<AutoSignupJob>
    implements MembersInjector<AutoSignupJob> {
  private Binding<CardModel> cardModel;
  private Binding<SignInJob> supertype;

  public AutoSignupJob$$InjectAdapter() {
    super(null, "members/com.pelnetro.zappointplus.model.job.AutoSignupJob", false, AutoSignupJob.class);
  }

  @Override
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", AutoSignupJob.class, getClass().getClassLoader());
    supertype = (Binding<SignInJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.SignInJob", AutoSignupJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set and none into getBindings, because this binding only fills
    // fields of an existing job and never constructs one.
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AutoSignupJob object) {
    object.cardModel = cardModel.get();
    supertype.injectMembers(object);
  }

}
