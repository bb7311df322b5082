/*
 * Injects the CardModel and ContactIdModel fields of an ExportToContactJob, then the members it
 * inherits from ZapJob. attach must run before injectMembers, because it fetches from the linker
 * the three bindings that injectMembers reads. getDependencies reports the same three bindings as
 * members-injection dependencies.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.ContactIdModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ExportToContactJob$$InjectAdapter extends Binding<ExportToContactJob> implements MembersInjector<ExportToContactJob> {
  private Binding<CardModel> cardModel;
  private Binding<ContactIdModel> contactIdModel;
  private Binding<ZapJob> supertype;

  public ExportToContactJob$$InjectAdapter() {
    // The null provide key and the "members/" key mean this binding only fills fields of an
    // existing job; it never constructs one.
    super(null, "members/com.pelnetro.zappointplus.model.job.ExportToContactJob", false, ExportToContactJob.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", ExportToContactJob.class, getClass().getClassLoader());
    contactIdModel = (Binding<ContactIdModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.ContactIdModel", ExportToContactJob.class, getClass().getClassLoader());
    // The job's own fields and its ZapJob superclass fields are injected through separate
    // bindings, so the superclass is requested under its own members key.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", ExportToContactJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(contactIdModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ExportToContactJob object) {
    object.cardModel = cardModel.get();
    object.contactIdModel = contactIdModel.get();
    // Superclass members are injected after this class's two fields, through the ZapJob binding
    // obtained in attach.
    supertype.injectMembers(object);
  }

}
