package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.ContactModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects dependencies into instances of com.pelnetro.zappointplus.model.job.ShareMyCardJob
 */
public final class ShareMyCardJob$$InjectAdapter extends Binding<ShareMyCardJob> implements MembersInjector<ShareMyCardJob> {
  private Binding<Context> mContext;
  private Binding<ContactModel> contactModel;
  private Binding<CardModel> cardModel;
  private Binding<ZapJob> supertype;

  public ShareMyCardJob$$InjectAdapter() {
    // There is no provide key, so this adapter only fills the fields of a job built by its own
    // constructor.
    super(null, "members/com.pelnetro.zappointplus.model.job.ShareMyCardJob", false, ShareMyCardJob.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", ShareMyCardJob.class, getClass().getClassLoader());
    contactModel = (Binding<ContactModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.ContactModel", ShareMyCardJob.class, getClass().getClassLoader());
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", ShareMyCardJob.class, getClass().getClassLoader());
    // The ZapJob members binding is requested so that fields injected in the superclass are filled
    // as well.
    supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", ShareMyCardJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies. These should be used for
   * traversing the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings are declared as members-injection dependencies, so graph validation checks
    // them before injection.
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(contactModel);
    injectMembersBindings.add(cardModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(ShareMyCardJob object) {
    // mContext and contactModel must be set before the queue calls onAdded, which passes both to
    // addContact.
    object.mContext = mContext.get();
    object.contactModel = contactModel.get();
    object.cardModel = cardModel.get();
    supertype.injectMembers(object);
  }

}
