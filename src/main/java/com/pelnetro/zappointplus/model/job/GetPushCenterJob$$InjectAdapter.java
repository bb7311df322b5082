package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.PushCenterModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the class members to the class injection adapter.
 */
public final class GetPushCenterJob$$InjectAdapter extends Binding<GetPushCenterJob> implements MembersInjector<GetPushCenterJob>, Provider<GetPushCenterJob> {
  private Binding<PushCenterModel> pushCenterModel;
  private Binding<CardModel> cardModel;
  private Binding<Context> mContext;
  private Binding<ZapJob> supertype;

  public GetPushCenterJob$$InjectAdapter() {
    // The provider key lets get() build new instances. The false flag means each call gives a
    // fresh job rather than a shared one.
    super("com.pelnetro.zappointplus.model.job.GetPushCenterJob", "members/com.pelnetro.zappointplus.model.job.GetPushCenterJob", false, GetPushCenterJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    pushCenterModel = (Binding<PushCenterModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.PushCenterModel", GetPushCenterJob.class, getClass().getClassLoader());
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", GetPushCenterJob.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", GetPushCenterJob.class, getClass().getClassLoader());
    // Requests members injection for the ZapJob superclass so its inherited fields are filled as
    // well.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetPushCenterJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of all bindings used by the implementation
   * of this type key.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(pushCenterModel);
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of {@code GetPushCenterJob}.
   */
  @Override
  public GetPushCenterJob get() {
    // Fields are still null while the constructor runs. They are set only by injectMembers.
    GetPushCenterJob result = new GetPushCenterJob(); // Uses default constructor
    injectMembers(result);
    return result;
  }

  /**
   * Injects the dependencies of {@code object}.
   */
  @Override
  public void injectMembers(GetPushCenterJob object) {
    object.pushCenterModel = pushCenterModel.get();
    object.cardModel = cardModel.get();
    object.mContext = mContext.get();
    // This class's own fields are set first, then the inherited ZapJob members.
    supertype.injectMembers(object);
  }
}
