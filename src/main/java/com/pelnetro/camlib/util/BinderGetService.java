package com.pelnetro.camlib.util;

import android.os.Binder;

/**
 * The binder of a service bound in the same process: it hands out the service itself.
 */
public abstract class BinderGetService<T> extends Binder {
    public abstract T getService();
}
