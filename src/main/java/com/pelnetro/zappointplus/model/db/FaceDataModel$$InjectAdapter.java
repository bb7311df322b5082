package com.pelnetro.zappointplus.model.db;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.  A binding encodes how to inject dependencies
 * into fields and methods on an instance of a type.
 */
public final class FaceDataModel$$InjectAdapter extends Binding<FaceDataModel> implements Provider<FaceDataModel> {
  private Binding<Context> context;

  public FaceDataModel$$InjectAdapter() {
    // The true flag makes this binding a singleton, which matches @Singleton on FaceDataModel, so
    // one preferences handle is shared.
    super("com.pelnetro.zappointplus.model.db.FaceDataModel", "members/com.pelnetro.zappointplus.model.db.FaceDataModel", true, FaceDataModel.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", FaceDataModel.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is the only dependency. No members binding is requested because nothing is injected
    // after construction.
    getBindings.add(context);
  }

  @Override
  public FaceDataModel get() {
    // The model is built directly from the context, with no member injection step.
    return new FaceDataModel(context.get());
  }
}
