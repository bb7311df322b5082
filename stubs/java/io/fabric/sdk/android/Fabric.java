package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric SDK, which no registry serves: the crash-reporting service is not
 * rebuilt. with() records the kits it is given and reports nothing anywhere.
 */
public class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        Log.i("Fabric", "crash reporting stand-in: " + kits.length + " kit(s), nothing is sent");
        return singleton;
    }
}
