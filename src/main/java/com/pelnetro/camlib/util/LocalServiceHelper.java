package com.pelnetro.camlib.util;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a service of this process and holds it while bound.
 */
public class LocalServiceHelper<T> implements ServiceConnection {
    private final Context context;
    private final Class<? extends Service> serviceClass;
    private T service;
    private boolean bound;

    public LocalServiceHelper(Context context, Class<? extends Service> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void toBind() {
        if (!bound) {
            bound = context.bindService(new Intent(context, serviceClass), this, Context.BIND_AUTO_CREATE);
        }
    }

    public void toUnBind() {
        if (bound) {
            context.unbindService(this);
            bound = false;
            service = null;
        }
    }

    /** The bound service, or null until it is connected. */
    public T getService() {
        return service;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((BinderGetService<T>) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
