package com.pelnetro.zappointplus.di;

import android.content.Context;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.model.di.DataModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides a way to recognize the module graphs.
 *
 * This code is generated. Please do not modify.
 */
public final class QuareviaAppModule$$ModuleAdapter extends ModuleAdapter<QuareviaAppModule> {
  private static final String[] INJECTS = { 
      "members/com.pelnetro.zappointplus.fragment.SignupFragment",
      "members/com.pelnetro.zappointplus.service.AnnotateImageJob",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  /**
   * These modules join the graph along with this one, in the order of includes on
   * QuareviaAppModule.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      DataModule.class,
      JobModule.class,
  };

  public QuareviaAppModule$$ModuleAdapter() {
    super(QuareviaAppModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public void getBindings(BindingsGroup map, QuareviaAppModule module) {
    // QuareviaApp and Context are separate keys, so each needs its own binding. JobModule's
    // request for QuareviaApp resolves to this one.
    map.contributeProvidesBinding("com.pelnetro.zappointplus.app.QuareviaApp", new ProvideApplicationProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
  }

  /**
   * Provides an instance of {@code com.pelnetro.zappointplus.app.QuareviaApp}
   * with no dependencies.
   */
  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<QuareviaApp> implements Provider<QuareviaApp> {
    private final QuareviaAppModule module;

    public ProvideApplicationProvidesAdapter(QuareviaAppModule module) {
      // Singleton with no dependencies, so no attach override is needed.
      super("com.pelnetro.zappointplus.app.QuareviaApp", true, "com.pelnetro.zappointplus.di.QuareviaAppModule", "provideApplication");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public QuareviaApp get() {
      return module.provideApplication();
    }
  }

  /**
   * Provides an instance of {@code android.content.Context}
   * with no dependencies.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final QuareviaAppModule module;

    public ProvideContextProvidesAdapter(QuareviaAppModule module) {
      // Keyed on the platform class name. Every class that injects Context receives the
      // application context, never an Activity.
      super("android.content.Context", true, "com.pelnetro.zappointplus.di.QuareviaAppModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }
}
