/*
 * Registers DataModule's three provider methods with a Dagger 1 object graph and lists the
 * member-injection keys of the classes the module declares as injection targets. getBindings
 * contributes one adapter per provider, keyed by the fully qualified type name. Each adapter that
 * needs a dependency resolves it through the Linker in attach, reports it in getDependencies for
 * graph checks, and calls the module method with it in get, so attach must run before get. The
 * Gson adapter has no dependencies and overrides neither linking method.
 */
package com.pelnetro.zappointplus.model.di;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.db.DbHelper;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and plugin for bindings and their targets. This class acts as a registry
 * of bindings and manages a collection of module adapters for all known modules.
 */
public final class DataModule$$ModuleAdapter extends ModuleAdapter<DataModule> {
  /* Members from this module */
  private static final String[] INJECTS = { "members/com.pelnetro.zappointplus.model.util.ModelUtils", "members/com.pelnetro.zappointplus.model.job.GetCardsJob", "members/com.pelnetro.zappointplus.model.job.CreateCardJob", "members/com.pelnetro.zappointplus.model.job.SignInJob", "members/com.pelnetro.zappointplus.model.job.VerifyEmailJob", "members/com.pelnetro.zappointplus.model.job.SayHiJob", "members/com.pelnetro.zappointplus.model.job.DeleteCardJob", "members/com.pelnetro.zappointplus.model.job.RequestPasswordResetJob", "members/com.pelnetro.zappointplus.model.job.CreateNoteJob", "members/com.pelnetro.zappointplus.model.job.DeleteNoteJob", "members/com.pelnetro.zappointplus.model.job.GetNotesJob", "members/com.pelnetro.zappointplus.model.job.GetInviteOrAcceptJob", "members/com.pelnetro.zappointplus.model.job.GetNotificationJob", "members/com.pelnetro.zappointplus.model.job.AcceptInviteJob", "members/com.pelnetro.zappointplus.model.job.GetUnreadJob", "members/com.pelnetro.zappointplus.model.job.GetConfigJob", "members/com.pelnetro.zappointplus.model.job.CreateEventJob", "members/com.pelnetro.zappointplus.model.job.GetEventJob", "members/com.pelnetro.zappointplus.model.job.GetEventUserJob", "members/com.pelnetro.zappointplus.model.job.JoinEventJob", "members/com.pelnetro.zappointplus.model.job.RequestEventUserJob", "members/com.pelnetro.zappointplus.model.job.AcceptEventUserJob", "members/com.pelnetro.zappointplus.model.job.CloseEventJob", "members/com.pelnetro.zappointplus.model.job.GetCardByLinkCardJob", "members/com.pelnetro.zappointplus.model.job.GetEventInvitesJob", "members/com.pelnetro.zappointplus.model.job.ShareMyCardJob", "members/com.pelnetro.zappointplus.model.job.GetContactJob", "members/com.pelnetro.zappointplus.model.job.BatchShareMyCardJob", "members/com.pelnetro.zappointplus.model.job.GetPushCenterJob", "members/com.pelnetro.zappointplus.model.job.GetShareLinkJob", "members/com.pelnetro.zappointplus.model.job.AutoSignupJob", "members/com.pelnetro.zappointplus.model.job.ExportToContactJob", "members/com.pelnetro.zappointplus.model.job.AddAccountJob", "members/com.pelnetro.zappointplus.model.job.CancelOcrJob", "members/com.pelnetro.zappointplus.model.job.GetNewsJob", "members/com.pelnetro.zappointplus.model.job.UpdateUserIdCardJob", "members/com.pelnetro.zappointplus.model.job.GetCategoriesJob", "members/com.pelnetro.zappointplus.model.job.UpdateCardLocalJob", "members/com.pelnetro.zappointplus.model.job.UpdateCategoryJob", "members/com.pelnetro.zappointplus.model.job.SaveFaceCardOrder", "members/com.pelnetro.zappointplus.model.job.ShareMyCardBySMSJob" };
  /**
   * Both arrays are empty: the module asks for no static-field injection and pulls in no other
   * modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DataModule$$ModuleAdapter() {
    super(DataModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false /*overrides*/, true /*complete*/);
  }

  /**
   * Creates the DataModule instance that every provides adapter below calls into.
   */
  @Override public DataModule newModule() {
    return new DataModule();
  }

  @Override public void getBindings(BindingsGroup map, DataModule module) {
    // Keys are plain type names. The nested ZapApiService uses its binary name with '$', and a
    // lookup must use that exact string to find this binding.
    map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelnetro.zappointplus.model.ZapAPIClient$ZapApiService", new ProvideApiServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelnetro.zappointplus.model.dao.DaoSession", new ProvideDaoSessionProvidesAdapter(module));
  }

  /**
   * The graph element associated with an {@code @Provides} method.
   */
  public static final class ProvideDaoSessionProvidesAdapter extends ProvidesBinding<DaoSession> implements Provider<DaoSession> {
    private final DataModule module;
    private Binding<DbHelper> helper;

    public ProvideDaoSessionProvidesAdapter(DataModule module) {
      // The true argument marks the binding as singleton, matching @Singleton on
      // provideDaoSession. The last two strings name the module class and the method that the
      // binding stands for.
      super("com.pelnetro.zappointplus.model.dao.DaoSession", true, "com.pelnetro.zappointplus.model.di.DataModule", "provideDaoSession");
      this.module = module;
      // Library mode mirrors library = true on DataModule, so the graph does not report this
      // binding when nothing injects a DaoSession.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // DataModule.class is passed as the requester. The DbHelper binding must come from elsewhere
      // in the graph, since this module provides none.
      helper = (Binding<DbHelper>) linker.requestBinding("com.pelnetro.zappointplus.model.db.DbHelper", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(helper);
    }

    @Override public DaoSession get() {
      // helper.get() yields the DbHelper whose session becomes the shared DaoSession, the one that
      // PushCenterModel$$InjectAdapter passes to the PushCenterModel constructor.
      return module.provideDaoSession(helper.get());
    }
  }

  /**
   * The graph element associated with an {@code @Provides} method.
   */
  public static final class ProvideApiServiceProvidesAdapter extends ProvidesBinding<ZapAPIClient.ZapApiService> implements Provider<ZapAPIClient.ZapApiService> {
    private final DataModule module;
    private Binding<Context> context;

    public ProvideApiServiceProvidesAdapter(DataModule module) {
      super("com.pelnetro.zappointplus.model.ZapAPIClient$ZapApiService", true, "com.pelnetro.zappointplus.model.di.DataModule", "provideApiService");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Context has no binding in this module, so the graph must combine DataModule with another
      // module that supplies android.content.Context.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public ZapAPIClient.ZapApiService get() {
      // Because the binding is singleton, the graph calls this once and reuses the resulting
      // service.
      return module.provideApiService(context.get());
    }
  }

  /**
   * The graph element associated with an {@code @Provides} method.
   */
  public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson> implements Provider<Gson> {
    private final DataModule module;

    public ProvideGsonProvidesAdapter(DataModule module) {
      super("com.google.gson.Gson", true, "com.pelnetro.zappointplus.model.di.DataModule", "provideGson");
      this.module = module;
      setLibrary(true);
    }

    /**
     * There is no attach or getDependencies override because provideGson takes no arguments, so
     * there is nothing to link.
     */
    @Override public Gson get() {
      return module.provideGson();
    }
  }
}
