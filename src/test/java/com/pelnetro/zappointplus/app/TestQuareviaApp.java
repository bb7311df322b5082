package com.pelnetro.zappointplus.app;

import android.provider.ContactsContract;

import com.android.providers.contacts.LocalContactsProvider;
import com.parse.ParseTestUser;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The application Robolectric creates for each test in place of QuareviaApp: a device creates the
 * application once per process, Robolectric once per test, so the Parse SDK's process-wide state
 * is cleared before QuareviaApp.onCreate starts it again. Like a device without Google Play
 * services, it binds no advertising-id service (which the Facebook SDK asks for). INTERNET is
 * granted, as a device grants the manifest's normal permissions when it installs the app. The phone's
 * contacts are the stand-in provider of stubs/. The EventBus of a process is made afresh too: the
 * last test's screens stay registered on it, and its poster to the main thread may still wait on
 * a looper that Robolectric has reset.
 */
public class TestQuareviaApp extends QuareviaApp {
    @Override
    public void onCreate() {
        // Robolectric's native graphics set up their table of JNI classes on first use, from the
        // thread that comes first, through one global JNIEnv that each caller overwrites: two
        // threads at once (Fresco decoding pictures) can leave the first with the other's JNIEnv,
        // and the JVM aborts ("JniConstants: Class not found"). It is set up here, on one thread.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        ParseTestUser.reset();
        newEventBus();
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(LocalContactsProvider.class, ContactsContract.AUTHORITY);
        super.onCreate();
    }

    /** A fresh default EventBus: no screen made before hears what is posted after. */
    public static void newEventBus() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
