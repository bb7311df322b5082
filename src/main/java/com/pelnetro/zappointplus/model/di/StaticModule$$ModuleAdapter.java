package com.pelnetro.zappointplus.model.di;

import com.pelnetro.zappointplus.model.util.ModelUtils;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and plugin for bindings and their targets. This class acts as a registry
 * of bindings and manages a collection of module adapters for all known modules.
 */
public final class StaticModule$$ModuleAdapter extends ModuleAdapter<StaticModule> {
  /* Members from this module */
  private static final String[] INJECTS = {  };
  /**
   * Listed so that injectStatics fills the static fields of ModelUtils.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { ModelUtils.class };
  private static final Class<?>[] INCLUDES = { };

  public StaticModule$$ModuleAdapter() {
    // Positionally: overrides false, complete true and library false, which are the defaults left
    // unset on StaticModule.
    super(StaticModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*overrides*/, false /*complete*/);
  }

  @Override public StaticModule newModule() {
    return new StaticModule();
  }
}
