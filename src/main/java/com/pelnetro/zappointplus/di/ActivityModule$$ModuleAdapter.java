/*
 * Connects ActivityModule to Dagger's binding graph. getBindings registers one binding under the
 * ActionBar type name. Its get call forwards to the module's provideActionBar. The adapter also
 * lists KeyboardLinearLayout as a member-injection target of this module.
 */
package com.pelnetro.zappointplus.di;

import android.support.v7.app.ActionBar;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {
  // Keys with the "members/" prefix name classes whose fields get injected.
  private static final String[] INJECTS = {
      "members/com.pelnetro.zappointplus.widget.KeyboardLinearLayout",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public ActivityModule$$ModuleAdapter() {
    // The flags passed here line up with the module's complete = false and library = true
    // settings.
    super(ActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, ActivityModule module) {
    // The binding keeps the module instance so it can call the provider method later.
    map.contributeProvidesBinding("android.support.v7.app.ActionBar", new ProvideActionBarProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ActionBar>} implementation that provides the value
   * of {@code ActivityModule#provideActionBar()} as a singleton.
   */
  public static final class ProvideActionBarProvidesAdapter extends ProvidesBinding<ActionBar> implements Provider<ActionBar> {
    private final ActivityModule module;

    public ProvideActionBarProvidesAdapter(ActivityModule module) {
      // Key, singleton flag, declaring module and method name, used by Dagger for scoping and
      // error messages.
      super("android.support.v7.app.ActionBar", true, "com.pelnetro.zappointplus.di.ActivityModule", "provideActionBar");
      this.module = module;
      // Marks the binding as library, so Dagger does not report it when nothing uses it.
      setLibrary(true);
    }

    @Override
    public ActionBar get() {
      return module.provideActionBar();
    }
  }
}
