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
public final class DbHelper$$InjectAdapter extends Binding<DbHelper> implements Provider<DbHelper> {
  private Binding<Context> context;

  public DbHelper$$InjectAdapter() {
    // The true flag makes this binding a singleton, so the database is opened once per graph.
    super("com.pelnetro.zappointplus.model.db.DbHelper", "members/com.pelnetro.zappointplus.model.db.DbHelper", true, DbHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DbHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is the only dependency. No members binding is requested because this adapter injects
    // nothing after construction.
    getBindings.add(context);
  }

  @Override
  public DbHelper get() {
    // Creating the object opens the database, so the first get() does disk work.
    return new DbHelper(context.get());
  }
}
