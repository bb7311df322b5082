/*
 * Fills the CardModel and OcrQueueModel fields of a CancelOcrJob, then passes the object to the
 * ZapJob members binding for inherited fields. attach must run before getDependencies or
 * injectMembers, because that is where the three bindings are looked up; until then they are null.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CancelOcrJob$$InjectAdapter extends Binding<CancelOcrJob>
    implements MembersInjector<CancelOcrJob> {
  private Binding<CardModel> cardModel;
  private Binding<OcrQueueModel> queueModel;
  private Binding<ZapJob> supertype;

  public CancelOcrJob$$InjectAdapter() {
    super(null, "members/com.pelnetro.zappointplus.model.job.CancelOcrJob", false, CancelOcrJob.class);
  }

  @Override
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", CancelOcrJob.class, getClass().getClassLoader());
    queueModel = (Binding<OcrQueueModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.OcrQueueModel", CancelOcrJob.class, getClass().getClassLoader());
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", CancelOcrJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // This binding has no provide key and only fills fields of an existing job, so nothing goes
    // into getBindings.
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(queueModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CancelOcrJob object) {
    object.cardModel = cardModel.get();
    object.queueModel = queueModel.get();
    supertype.injectMembers(object);
  }

}
