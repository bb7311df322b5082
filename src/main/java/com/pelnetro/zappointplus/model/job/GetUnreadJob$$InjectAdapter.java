package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.InviteModel;
import com.pelnetro.zappointplus.model.db.NotifyModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} from the members of {@link GetUnreadJob} to the injection
 * adapter of its ancestors, injecting inherited members of {@link GetUnreadJob}'s ancestors.
 */
public final class GetUnreadJob$$InjectAdapter extends Binding<GetUnreadJob> implements MembersInjector<GetUnreadJob>, Provider<GetUnreadJob> {
  private Binding<CardModel> cardModel;
  private Binding<InviteModel> inviteModel;
  private Binding<NotifyModel> notifyModel;
  private Binding<Context> mContext;
  private Binding<ZapJob> supertype;

  public GetUnreadJob$$InjectAdapter() {
    // The provider key lets get() create instances. The false flag makes every call return a new
    // job.
    super("com.pelnetro.zappointplus.model.job.GetUnreadJob", "members/com.pelnetro.zappointplus.model.job.GetUnreadJob", false, GetUnreadJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", GetUnreadJob.class, getClass().getClassLoader());
    inviteModel = (Binding<InviteModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.InviteModel", GetUnreadJob.class, getClass().getClassLoader());
    notifyModel = (Binding<NotifyModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.NotifyModel", GetUnreadJob.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", GetUnreadJob.class, getClass().getClassLoader());
    // Requests the members binding of ZapJob so fields declared there are injected as well.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetUnreadJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of all bindings used by the implementation
   * of this type key.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are reported, because construction uses the no-argument
    // constructor.
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(inviteModel);
    injectMembersBindings.add(notifyModel);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of {@code GetUnreadJob}.
   */
  @Override
  public GetUnreadJob get() {
    // Injected fields are unset until injectMembers runs, so the constructor must not rely on
    // them.
    GetUnreadJob result = new GetUnreadJob(); // Uses default constructor
    injectMembers(result);
    return result;
  }

  /**
   * Injects the dependencies of {@code object}.
   */
  @Override
  public void injectMembers(GetUnreadJob object) {
    object.cardModel = cardModel.get();
    object.inviteModel = inviteModel.get();
    object.notifyModel = notifyModel.get();
    object.mContext = mContext.get();
    // All four own fields are assigned before the superclass members.
    supertype.injectMembers(object);
  }
}
