/*
 * Keeps the running QuareviaApp and exposes it under two keys, QuareviaApp and Context; the first
 * satisfies JobModule's provider.
 */
package com.pelnetro.zappointplus.di;

import android.content.Context;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.fragment.SignupFragment;
import com.pelnetro.zappointplus.model.di.DataModule;
import com.pelnetro.zappointplus.service.AnnotateImageJob;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Root module. It pulls DataModule and JobModule into the same graph and binds the QuareviaApp
 * that JobModule needs.
 */
@dagger.Module(
        complete = false,
        includes = {
                DataModule.class,
                JobModule.class
        },
        injects = {SignupFragment.class, AnnotateImageJob.class},
        library = true
)

public class QuareviaAppModule {
    private final QuareviaApp app;

    public QuareviaAppModule(QuareviaApp application) {
        app = application;
    }

    @Provides
    @Singleton
    public QuareviaApp provideApplication() {
        return app;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // Context comes from getApplicationContext(), so injected contexts are application-wide
        // rather than tied to any Activity.
        return app.getApplicationContext();
    }
}
