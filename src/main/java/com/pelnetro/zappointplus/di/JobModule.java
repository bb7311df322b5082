/*
 * Tells the object graph how to build ZapJobManager and which Android components may receive field
 * injection from it. Its single provider takes the QuareviaApp bound elsewhere in the graph and
 * builds the manager from it. JobModule$$ModuleAdapter carries the same flags and entry-point list
 * in string form. Its binding calls provideZapJobManager from get(), so the annotation and that
 * adapter have to agree.
 */
package com.pelnetro.zappointplus.di;

import com.pelnetro.zappointplus.MainActivity;
import com.pelnetro.zappointplus.SplashActivity;
import com.pelnetro.zappointplus.SwitchImageActivity;
import com.pelnetro.zappointplus.ViewImageActivity;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.cam.CamBackgroundEventHandler;
import com.pelnetro.zappointplus.cam.OcrService;
import com.pelnetro.zappointplus.facecard.GetPictureFragment;
import com.pelnetro.zappointplus.facecard.PickPictureFragment;
import com.pelnetro.zappointplus.fragment.CancelOcrDialogFragment;
import com.pelnetro.zappointplus.fragment.CardListFragment;
import com.pelnetro.zappointplus.fragment.CardViewPagerFragment;
import com.pelnetro.zappointplus.fragment.ContactEmailPickerFragment;
import com.pelnetro.zappointplus.fragment.ContactPhonePickerFragment;
import com.pelnetro.zappointplus.fragment.ContactPickerCheckFragment;
import com.pelnetro.zappointplus.fragment.ContactViewPagerFragment;
import com.pelnetro.zappointplus.fragment.ConversationFragment;
import com.pelnetro.zappointplus.fragment.CorrectionFragment;
import com.pelnetro.zappointplus.fragment.EditCardFragment;
import com.pelnetro.zappointplus.fragment.EditEventFragment;
import com.pelnetro.zappointplus.fragment.EditNoteFragment;
import com.pelnetro.zappointplus.fragment.EventCloseFragment;
import com.pelnetro.zappointplus.fragment.EventListFragment;
import com.pelnetro.zappointplus.fragment.ExchangeCardFragment;
import com.pelnetro.zappointplus.fragment.FavoriteCardListFragment;
import com.pelnetro.zappointplus.fragment.NewsListFragment;
import com.pelnetro.zappointplus.fragment.NoteListFragment;
import com.pelnetro.zappointplus.fragment.NotificationFragment;
import com.pelnetro.zappointplus.fragment.RecentlySavedFragment;
import com.pelnetro.zappointplus.fragment.SettingFragment;
import com.pelnetro.zappointplus.fragment.ShareCardFragment;
import com.pelnetro.zappointplus.fragment.SyncAccountDialogFragment;
import com.pelnetro.zappointplus.fragment.SyncContactFragment;
import com.pelnetro.zappointplus.fragment.SyncContactInfoFragment;
import com.pelnetro.zappointplus.fragment.TagCardListFragment;
import com.pelnetro.zappointplus.fragment.VerificationFragment;
import com.pelnetro.zappointplus.fragment.ViewCardFragment;
import com.pelnetro.zappointplus.fragment.ViewEventUserFragment;
import com.pelnetro.zappointplus.fragment.ViewHiFragment;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.receiver.PushBroadcastReceiver;
import com.pelnetro.zappointplus.service.MitavikOcrService;
import com.pelnetro.zappointplus.service.PushIntentService;
import com.pelnetro.zappointplus.service.SyncAdapter;
import com.pelnetro.zappointplus.service.SyncService;
import com.pelnetro.zappointplus.zapAccount.AccountUpgradeActivity;
import com.pelnetro.zappointplus.zapAccount.OutOfQuotaActivity;
import com.pelnetro.zappointplus.zapAccount.OutOfQuotaFragment;
import com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module for the job manager. complete = false lets it depend on QuareviaApp without binding that
 * type itself; QuareviaAppModule, which includes this module, supplies the binding. library = true
 * stops the graph from rejecting a binding here that no entry point uses. Each class under injects
 * is an entry point for field injection. A class left off this list is rejected when the graph is
 * asked to inject it.
 */
@dagger.Module(
        library = true,
        complete = false,
        includes = {
        },
        injects = {
                EditCardFragment.class, ViewCardFragment.class, CorrectionFragment.class,
                CardListFragment.class, ConversationFragment.class, OcrService.class,
                PushIntentService.class, CamBackgroundEventHandler.class,
                MainActivity.class, NoteListFragment.class, EditNoteFragment.class,
                ViewImageActivity.class, VerificationFragment.class, NotificationFragment.class,
                SettingFragment.class, SyncService.class, ViewHiFragment.class, EventListFragment.class,
                EditEventFragment.class, ViewEventUserFragment.class, PushBroadcastReceiver.class,
                EventCloseFragment.class, ContactEmailPickerFragment.class, ContactPickerCheckFragment.class,
                ContactPhonePickerFragment.class, SwitchImageActivity.class,
                RecentlySavedFragment.class, SplashActivity.class, ExchangeCardFragment.class,
                SyncAdapter.class, MitavikOcrService.class,
                CancelOcrDialogFragment.class, ContactViewPagerFragment.class,
                SyncAccountDialogFragment.class, NewsListFragment.class, SettingFragment.class,
                FavoriteCardListFragment.class, SyncContactInfoFragment.class, SyncContactFragment.class,
                CardViewPagerFragment.class, CardViewPagerFragment.class,
                TagCardListFragment.class, GetPictureFragment.class, UpgradeAccountFragment.class,
                PickPictureFragment.class, AccountUpgradeActivity.class, OutOfQuotaActivity.class, OutOfQuotaFragment.class, UpgradeAccountFragment.class,
                ShareCardFragment.class
        }
)
public class JobModule {
    // Needed because the adapter's newModule() creates this module by its no-arg constructor when
    // QuareviaAppModule includes it by class. The module holds no state, so every instance
    // provides alike.
    public JobModule() {
    }

    // @Singleton makes one graph hold the first ZapJobManager it builds and hand that same
    // instance to every later request, for any entry point above. The application argument is
    // resolved by key from QuareviaAppModule.provideApplication().
    @Provides
    @Singleton
    public ZapJobManager provideZapJobManager(QuareviaApp application) {
        // The manager receives whatever QuareviaApp instance QuareviaAppModule was constructed
        // with; nothing here checks it.
        return new ZapJobManager(application);
    }
}
