package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} from the members of {@link GetShareLinkJob} to the injection
 * adapter of its ancestors, injecting inherited members of {@link GetShareLinkJob}'s ancestors.
 */
public final class GetShareLinkJob$$InjectAdapter extends Binding<GetShareLinkJob> implements MembersInjector<GetShareLinkJob>, Provider<GetShareLinkJob> {
  private Binding<CardModel> cardModel;
  private Binding<Context> mContext;
  private Binding<ZapJob> supertype;

  public GetShareLinkJob$$InjectAdapter() {
    // The provider key allows get() to construct instances. The false flag means each call returns
    // a new job.
    super("com.pelnetro.zappointplus.model.job.GetShareLinkJob", "members/com.pelnetro.zappointplus.model.job.GetShareLinkJob", false, GetShareLinkJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", GetShareLinkJob.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", GetShareLinkJob.class, getClass().getClassLoader());
    // Requests the members binding of ZapJob so its inherited fields are injected too.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetShareLinkJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of all bindings used by the implementation
   * of this type key.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Lists the bindings that members injection depends on, the superclass included. No
    // constructor bindings are needed.
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of {@code GetShareLinkJob}.
   */
  @Override
  public GetShareLinkJob get() {
    // The constructor runs before any field is set, so it must not use injected members.
    GetShareLinkJob result = new GetShareLinkJob(); // Uses default constructor
    injectMembers(result);
    return result;
  }

  /**
   * Injects the dependencies of {@code object}.
   */
  @Override
  public void injectMembers(GetShareLinkJob object) {
    object.cardModel = cardModel.get();
    object.mContext = mContext.get();
    // Own fields are assigned before the superclass members.
    supertype.injectMembers(object);
  }
}
