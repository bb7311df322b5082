/*
 * Sets up process-wide services when the app starts: crash reporting, a Dagger object graph, the
 * Parse client, a Fresco image pipeline with a disk cache in external storage, debug-only Stetho
 * tooling, the Facebook SDK and Branch. Activities and services reach this instance through
 * getApp, then use its object graph to inject their fields. The graph is assigned only inside
 * onCreate, so injection has to come after the platform has created the application.
 */
package com.pelnetro.zappointplus.app;

import android.app.Activity;
import android.app.Service;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelnetro.zappointplus.di.QuareviaAppModule;
import com.pelnetro.zappointplus.model.util.BuildConfigHelper;
import com.parse.Parse;

import dagger.ObjectGraph;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.io.File;

public class QuareviaApp extends MultiDexApplication {
    private final static String LOG_TAG = "QuareviaApp";
    /**
     * Null until onCreate runs; getObjectGraph and injectMembers both read it.
     */
    ObjectGraph objectGraph;

    public QuareviaApp() {
    }

    /**
     * The cast throws ClassCastException if the manifest declares a different Application class.
     */
    public static QuareviaApp getApp(Activity activity) {
        return (QuareviaApp) activity.getApplication();
    }

    public static QuareviaApp getApp(Service service) {
        return (QuareviaApp) service.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered first so that crashes in the later setup steps are reported.
        Fabric.with(this, new Crashlytics());

        objectGraph = ObjectGraph.create(new QuareviaAppModule(this));

        Log.d(LOG_TAG, "enable");

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(BuildConfigHelper.PARSE_APPLICATION_ID)
                .clientKey("clientKey")
                .server(BuildConfigHelper.SERVER_URL + "/")
                .build()
        );

        File cacheDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Limits are in bytes: 1000L * 1024L * 1024L is 1,048,576,000, and the cap drops to 100
        // MiB and then 50 MiB as free disk space runs low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryName("image")
                .setBaseDirectoryPath(cacheDir)
                .setMaxCacheSize(1000L * 1024L * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(100L * 1024L * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(50L * 1024L * 1024L)
                .setCacheErrorLogger(new CacheErrorLogger() {
                    @Override
                    public void logError(CacheErrorCategory category, Class<?> aClass, String s, Throwable throwable) {
                        Log.e(LOG_TAG, "cache error", throwable);
                    }})
                .setVersion(1)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();

        Fresco.initialize(getApplicationContext(), config);

        // Tests the manifest's debuggable bit, so Stetho's dumpapp and WebKit inspector are set up
        // only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Stetho.initialize(
                    Stetho.newInitializerBuilder(this)
                            .enableDumpapp(
                                    Stetho.defaultDumperPluginsProvider(this))
                            .enableWebKitInspector(
                                    Stetho.defaultInspectorModulesProvider(this))
                            .build());
        }
        FacebookSdk.sdkInitialize(getApplicationContext());

        Branch.getAutoInstance(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    /**
     * Delegates to ObjectGraph.inject; objectGraph is null until onCreate has run, so calling this
     * earlier throws NullPointerException.
     */
    public <T> T injectMembers(T instance) {
        return objectGraph.inject(instance);
    }

    /**
     * Each call asks GoogleAnalytics for a new Tracker, and the method lock makes concurrent
     * callers on this application instance take turns.
     */
    synchronized public Tracker getTracker() {
        Tracker tracker;
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        return tracker;
    }
}
