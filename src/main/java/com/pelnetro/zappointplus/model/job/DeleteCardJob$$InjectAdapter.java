/*
 * Dagger member injector for DeleteCardJob. attach requests bindings for CardModel, OcrQueueModel
 * and ContactIdModel, plus the ZapJob members binding, from the linker. getDependencies reports
 * all four so the graph can check them. injectMembers copies each model into its field and then
 * lets the ZapJob binding fill the inherited fields, so attach has to run first.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.ContactIdModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DeleteCardJob$$InjectAdapter extends Binding<DeleteCardJob> implements MembersInjector<DeleteCardJob> {
  private Binding<CardModel> cardModel;
  private Binding<OcrQueueModel> ocrQueueModel;
  private Binding<ContactIdModel> contactIdModel;
  private Binding<ZapJob> supertype;

  public DeleteCardJob$$InjectAdapter() {
    // The null provide key leaves this as a members-only binding: jobs are created with new
    // DeleteCardJob(card, flag) and only injected here.
    super(null, "members/com.pelnetro.zappointplus.model.job.DeleteCardJob", false, DeleteCardJob.class);
  }

  @Override
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>)linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", DeleteCardJob.class, getClass().getClassLoader());
    ocrQueueModel = (Binding<OcrQueueModel>)linker.requestBinding("com.pelnetro.zappointplus.model.db.OcrQueueModel", DeleteCardJob.class, getClass().getClassLoader());
    contactIdModel = (Binding<ContactIdModel>)linker.requestBinding("com.pelnetro.zappointplus.model.db.ContactIdModel", DeleteCardJob.class, getClass().getClassLoader());
    // The two extra flags request the ZapJob binding for members injection only, so the superclass
    // fields are filled without ZapJob being constructible.
    supertype = (Binding<ZapJob>)linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", DeleteCardJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(ocrQueueModel);
    injectMembersBindings.add(contactIdModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DeleteCardJob object) {
    object.cardModel = cardModel.get();
    object.ocrQueueModel = ocrQueueModel.get();
    object.contactIdModel = contactIdModel.get();
    // The superclass is injected after the subclass fields, so inherited fields such as
    // imagePoolModel are set by the time onAdded runs.
    supertype.injectMembers(object);
  }

}
