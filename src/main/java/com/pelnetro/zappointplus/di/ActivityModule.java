/*
 * Provides the AppCompatActivity's support ActionBar to Dagger as a singleton, for injecting into
 * KeyboardLinearLayout. The module is declared incomplete and a library.
 */
package com.pelnetro.zappointplus.di;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.pelnetro.zappointplus.widget.KeyboardLinearLayout;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true, injects = {
        KeyboardLinearLayout.class
})
public class ActivityModule {
    AppCompatActivity mActivity;

    public ActivityModule(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Provides
    @Singleton
    public ActionBar provideActionBar() {
        // Returns null if the activity has no support action bar; being a singleton, the first
        // result is reused.
        return mActivity.getSupportActionBar();
    }
}
