/*
 * Dagger member injector for GetCardByLinkCardJob. attach obtains the CardModel binding and the
 * ZapJob members binding, and getDependencies lists both for graph checks. injectMembers assigns
 * cardModel and then delegates to ZapJob's injector, so it depends on attach having run.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GetCardByLinkCardJob$$InjectAdapter extends Binding<GetCardByLinkCardJob> implements MembersInjector<GetCardByLinkCardJob> {
  private Binding<CardModel> cardModel;
  private Binding<ZapJob> supertype;

  public GetCardByLinkCardJob$$InjectAdapter() {
    // A null provide key makes this a members-only binding; the job is built with new
    // GetCardByLinkCardJob(id).
    super(null, "members/com.pelnetro.zappointplus.model.job.GetCardByLinkCardJob", false, GetCardByLinkCardJob.class);
  }

  @Override
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>)linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", GetCardByLinkCardJob.class, getClass().getClassLoader());
    supertype = (Binding<ZapJob>)linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetCardByLinkCardJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(GetCardByLinkCardJob object) {
    object.cardModel = cardModel.get();
    supertype.injectMembers(object);
  }

}
