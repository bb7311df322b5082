package com.android.internal.util;

/**
 * Stand-in for the Android framework's hidden Predicate interface, which Fresco 0.8.1 uses and
 * which later Android versions (the SDK 35 that Robolectric runs) no longer hold.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
