package com.pelnetro.zappointplus;

import java.io.File;

/**
 * The host's part of loading the app's native libraries. Robolectric turns System.loadLibrary into
 * nothing, so the libraries the app's classes load by name are loaded here by path, from the folder
 * the build puts them in (target/native, see src/build/native.sh), into the class loader the app's
 * classes share with the tests. Their Debian dependencies resolve as usual.
 */
public class NativeLibraries {
    public static void load(String... names) {
        for (String name : names) {
            System.load(new File("target/native/lib" + name + ".so").getAbsolutePath());
        }
    }
}
