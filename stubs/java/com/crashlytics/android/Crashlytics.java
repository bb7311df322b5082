package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves (see
 * io.fabric.sdk.android.Fabric): it reports no crash anywhere.
 */
public class Crashlytics extends Kit {
}
