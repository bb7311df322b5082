/*
 * Dagger binding for GetCardsJob that can both create and inject. attach resolves the CardModel
 * binding and the ZapJob members binding, and getDependencies reports them. get builds a job with
 * the no-argument constructor, which fetches all cards, and injects it. injectMembers sets
 * cardModel and then delegates to ZapJob's injector, so attach must come first.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GetCardsJob$$InjectAdapter extends Binding<GetCardsJob> implements MembersInjector<GetCardsJob>, Provider<GetCardsJob> {
  private Binding<CardModel> cardModel;
  private Binding<ZapJob> supertype;

  public GetCardsJob$$InjectAdapter() {
    // Unlike the other job adapters, this one has a provide key as its first argument, so the
    // graph can supply GetCardsJob instances through get.
    super("com.pelnetro.zappointplus.model.job.GetCardsJob", "members/com.pelnetro.zappointplus.model.job.GetCardsJob", false, GetCardsJob.class);
  }

  @Override
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>)linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", GetCardsJob.class, getClass().getClassLoader());
    supertype = (Binding<ZapJob>)linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetCardsJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GetCardsJob get() {
    // Jobs from the graph use the no-argument constructor, so cardId stays null and runJob fetches
    // every card.
    GetCardsJob result = new GetCardsJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GetCardsJob object) {
    object.cardModel = cardModel.get();
    supertype.injectMembers(object);
  }

}
