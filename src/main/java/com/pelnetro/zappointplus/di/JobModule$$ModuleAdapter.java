/*
 * Adapts JobModule to Dagger's runtime graph without reflection. The constructor hands the base
 * class the entry-point keys and the module flags. newModule() builds the module, and
 * getBindings() registers one provides binding under the ZapJobManager key. During linking that
 * binding's attach() resolves QuareviaApp, and getDependencies() reports it for validation. Later,
 * get() passes the resolved app to JobModule.provideZapJobManager.
 */
package com.pelnetro.zappointplus.di;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides a way to recognize the module graphs.
 *
 * This code is generated. Please do not modify.
 */
public final class JobModule$$ModuleAdapter extends ModuleAdapter<JobModule> {
  /**
   * Keys for the classes JobModule lists under injects, in the same order. The "members/" prefix
   * is Dagger's key form for field injection into a class, as opposed to providing an instance of
   * it.
   */
  private static final String[] INJECTS = { 
      "members/com.pelnetro.zappointplus.fragment.EditCardFragment",
      "members/com.pelnetro.zappointplus.fragment.ViewCardFragment",
      "members/com.pelnetro.zappointplus.fragment.CorrectionFragment",
      "members/com.pelnetro.zappointplus.fragment.CardListFragment",
      "members/com.pelnetro.zappointplus.fragment.ConversationFragment",
      "members/com.pelnetro.zappointplus.cam.OcrService",
      "members/com.pelnetro.zappointplus.service.PushIntentService",
      "members/com.pelnetro.zappointplus.cam.CamBackgroundEventHandler",
      "members/com.pelnetro.zappointplus.MainActivity",
      "members/com.pelnetro.zappointplus.fragment.NoteListFragment",
      "members/com.pelnetro.zappointplus.fragment.EditNoteFragment",
      "members/com.pelnetro.zappointplus.ViewImageActivity",
      "members/com.pelnetro.zappointplus.fragment.VerificationFragment",
      "members/com.pelnetro.zappointplus.fragment.NotificationFragment",
      "members/com.pelnetro.zappointplus.fragment.SettingFragment",
      "members/com.pelnetro.zappointplus.service.SyncService",
      "members/com.pelnetro.zappointplus.fragment.ViewHiFragment",
      "members/com.pelnetro.zappointplus.fragment.EventListFragment",
      "members/com.pelnetro.zappointplus.fragment.EditEventFragment",
      "members/com.pelnetro.zappointplus.fragment.ViewEventUserFragment",
      "members/com.pelnetro.zappointplus.receiver.PushBroadcastReceiver",
      "members/com.pelnetro.zappointplus.fragment.EventCloseFragment",
      "members/com.pelnetro.zappointplus.fragment.ContactEmailPickerFragment",
      "members/com.pelnetro.zappointplus.fragment.ContactPickerCheckFragment",
      "members/com.pelnetro.zappointplus.fragment.ContactPhonePickerFragment",
      "members/com.pelnetro.zappointplus.SwitchImageActivity",
      "members/com.pelnetro.zappointplus.fragment.RecentlySavedFragment",
      "members/com.pelnetro.zappointplus.SplashActivity",
      "members/com.pelnetro.zappointplus.fragment.ExchangeCardFragment",
      "members/com.pelnetro.zappointplus.service.SyncAdapter",
      "members/com.pelnetro.zappointplus.service.MitavikOcrService",
      "members/com.pelnetro.zappointplus.fragment.CancelOcrDialogFragment",
      "members/com.pelnetro.zappointplus.fragment.ContactViewPagerFragment",
      "members/com.pelnetro.zappointplus.fragment.SyncAccountDialogFragment",
      "members/com.pelnetro.zappointplus.fragment.NewsListFragment",
      "members/com.pelnetro.zappointplus.fragment.SettingFragment",
      "members/com.pelnetro.zappointplus.fragment.FavoriteCardListFragment",
      "members/com.pelnetro.zappointplus.fragment.SyncContactInfoFragment",
      "members/com.pelnetro.zappointplus.fragment.SyncContactFragment",
      "members/com.pelnetro.zappointplus.fragment.CardViewPagerFragment",
      "members/com.pelnetro.zappointplus.fragment.CardViewPagerFragment",
      "members/com.pelnetro.zappointplus.fragment.TagCardListFragment",
      "members/com.pelnetro.zappointplus.facecard.GetPictureFragment",
      "members/com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment",
      "members/com.pelnetro.zappointplus.facecard.PickPictureFragment",
      "members/com.pelnetro.zappointplus.zapAccount.AccountUpgradeActivity",
      "members/com.pelnetro.zappointplus.zapAccount.OutOfQuotaActivity",
      "members/com.pelnetro.zappointplus.zapAccount.OutOfQuotaFragment",
      "members/com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment",
      "members/com.pelnetro.zappointplus.fragment.ShareCardFragment",
  };
  /**
   * Empty, so no class gets static fields injected by this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  /**
   * Empty: JobModule pulls in no modules, so the QuareviaApp it needs has to come from elsewhere
   * in the graph; QuareviaAppModule supplies it.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public JobModule$$ModuleAdapter() {
    // Mirrors the @Module flags on JobModule. overrides is false, so a second non-overriding
    // binding for ZapJobManager elsewhere in the graph is a duplicate rather than a replacement.
    super(JobModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public JobModule newModule() {
    // Used when the module joins the graph by class, as through QuareviaAppModule's includes, so
    // JobModule needs a public no-arg constructor.
    return new JobModule();
  }

  @Override public void getBindings(BindingsGroup map, JobModule module) {
    // The key is the bare class name with no qualifier, the same string any requester of
    // ZapJobManager resolves. The module instance passed in is the one whose provider method get()
    // later calls.
    map.contributeProvidesBinding("com.pelnetro.zappointplus.manager.ZapJobManager", new ProvideZapJobManagerProvidesAdapter(module));
  }

  /**
   * Provides an instance of {@code com.pelnetro.zappointplus.manager.ZapJobManager}
   * with dependencies on {@code com.pelnetro.zappointplus.app.QuareviaApp}.
   */
  public static final class ProvideZapJobManagerProvidesAdapter extends ProvidesBinding<ZapJobManager> implements Provider<ZapJobManager> {
    /**
     * Module whose provideZapJobManager() builds each ZapJobManager.
     */
    private final JobModule module;
    /**
     * Null until attach() runs during linking.
     */
    private Binding<QuareviaApp> app;

    public ProvideZapJobManagerProvidesAdapter(JobModule module) {
      // true marks the binding singleton, matching @Singleton on provideZapJobManager, so the
      // graph keeps the first result. The module class and method name identify the source of the
      // binding in graph errors.
      super("com.pelnetro.zappointplus.manager.ZapJobManager", true, "com.pelnetro.zappointplus.di.JobModule", "provideZapJobManager");
      this.module = module;
      // Library binding: the graph does not report it as unused even when no entry point requests
      // ZapJobManager.
      setLibrary(true);
    }

    /**
     * The class loader of this adapter is the one used to find the binding for the QuareviaApp
     * key.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Resolves QuareviaApp by key, with JobModule named as the requester if it is missing. This
      // must run before get(), or app is still null there.
      app = (Binding<QuareviaApp>) linker.requestBinding("com.pelnetro.zappointplus.app.QuareviaApp", JobModule.class, getClass().getClassLoader());
    }

    /**
     * injectMembersBindings is left untouched because ZapJobManager is built by a method call
     * here, not by field injection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declares QuareviaApp as a provision dependency so graph validation checks that it is
      // bound.
      getBindings.add(app);
    }

    @Override
    public ZapJobManager get() {
      // Creates a new ZapJobManager on every call. Reuse comes only from the singleton flag set in
      // the constructor. app.get() yields the instance QuareviaAppModule stored at construction.
      return module.provideZapJobManager(app.get());
    }
  }
}
