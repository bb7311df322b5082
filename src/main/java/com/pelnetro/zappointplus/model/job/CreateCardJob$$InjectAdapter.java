/*
 * Fills the injected fields of an existing CreateCardJob from bindings that the Dagger linker
 * resolves, then passes the same object to the ZapJob members binding so the superclass fields are
 * filled too. attach must run before injectMembers, because it looks up each binding by key.
 * getDependencies reports all five bindings as members-injection dependencies, so the graph can be
 * checked and linked. Each injectMembers call reads get() from every binding.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.pelnetro.zappointplus.model.db.UserModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A members-injection {@code Binding<CreateCardJob>} for the {@link javax.inject.Inject}
 * annotated fields of {@link com.pelnetro.zappointplus.model.job.CreateCardJob CreateCardJob}.
 */
public final class CreateCardJob$$InjectAdapter extends Binding<CreateCardJob> implements MembersInjector<CreateCardJob>
{
  private Binding<CardModel> cardModel;
  private Binding<Context> mContext;
  private Binding<OcrQueueModel> ocrQueueModel;
  private Binding<UserModel> userModel;
  private Binding<ZapJob> supertype;

  public CreateCardJob$$InjectAdapter()
  {
    // Only a members key is given, with no provide key, so this binding fills the fields of a job
    // that already exists rather than constructing one; the binding itself is marked
    // NOT_SINGLETON.
    super(null, "members/com.pelnetro.zappointplus.model.job.CreateCardJob", NOT_SINGLETON, CreateCardJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", CreateCardJob.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", CreateCardJob.class, getClass().getClassLoader());
    ocrQueueModel = (Binding<OcrQueueModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.OcrQueueModel", CreateCardJob.class, getClass().getClassLoader());
    userModel = (Binding<UserModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.UserModel", CreateCardJob.class, getClass().getClassLoader());
    // The supertype is requested with mustHaveInjections false, so ZapJob need not declare
    // injectable fields of its own. It is also requested as a library binding.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", CreateCardJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(ocrQueueModel);
    injectMembersBindings.add(userModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CreateCardJob object)
  {
    // The subclass fields are set first; the superclass is handled last.
    object.cardModel = cardModel.get();
    object.mContext = mContext.get();
    object.ocrQueueModel = ocrQueueModel.get();
    object.userModel = userModel.get();
    // Without this delegation, any injected fields that ZapJob declares would stay null.
    supertype.injectMembers(object);
  }
}
