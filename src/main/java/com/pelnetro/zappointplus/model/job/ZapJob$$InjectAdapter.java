/*
 * Dagger binding that fills the injected fields of a ZapJob: attach looks up the bindings for the
 * API service, the Context and the image pool model, plus the members binding of Job, and
 * injectMembers copies their values into the job before letting Job's own binding inject its
 * members. Subclass adapters reach this one as their supertype.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.db.ImagePoolModel;
import com.path.android.jobqueue.Job;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class is an implementation of {@link dagger.internal.Binding} that can inject the dependencies
 * of instances of {@link ZapJob}. It is used
 * internally by the object graph to create and populate the dependencies
 * of {@code ZapJob}.
 */
public final class ZapJob$$InjectAdapter extends Binding<ZapJob> implements MembersInjector<ZapJob> {
  private Binding<Lazy<ZapAPIClient.ZapApiService>> mAPIServiceLazy;
  private Binding<Context> mContext;
  private Binding<ImagePoolModel> imagePoolModel;
  private Binding<Job> supertype;

  /**
   * Creates a binding for {@code ZapJob}.
   */
  public ZapJob$$InjectAdapter() {
    super(null, "members/com.pelnetro.zappointplus.model.job.ZapJob", false, ZapJob.class);
  }

  @Override public void attach(Linker linker) {
    // The key asks for a Lazy wrapper, so the API service itself is only obtained when
    // getAPIService first calls get.
    mAPIServiceLazy = (Binding<Lazy<ZapAPIClient.ZapApiService>>) linker.requestBinding("dagger.Lazy<com.pelnetro.zappointplus.model.ZapAPIClient$ZapApiService>", ZapJob.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", ZapJob.class, getClass().getClassLoader());
    imagePoolModel = (Binding<ImagePoolModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.ImagePoolModel", ZapJob.class, getClass().getClassLoader());
    supertype = (Binding<Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", ZapJob.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Listing these in injectMembersBindings lets the graph check and link them before injectMembers
   * is used.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mAPIServiceLazy);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(imagePoolModel);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(ZapJob object) {
    object.mAPIServiceLazy = mAPIServiceLazy.get();
    object.mContext = mContext.get();
    object.imagePoolModel = imagePoolModel.get();
    supertype.injectMembers(object);
  }

}
