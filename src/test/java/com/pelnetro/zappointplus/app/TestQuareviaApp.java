package com.pelnetro.zappointplus.app;

import com.parse.ParseTestUser;

/**
 * The application Robolectric creates for each test in place of QuareviaApp: a device creates the
 * application once per process, Robolectric once per test, so the Parse SDK's process-wide state
 * is cleared before QuareviaApp.onCreate starts it again.
 */
public class TestQuareviaApp extends QuareviaApp {
    @Override
    public void onCreate() {
        ParseTestUser.reset();
        super.onCreate();
    }
}
