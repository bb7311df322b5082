package com.pelnetro.zappointplus.widget;

import android.support.v7.app.ActionBar;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} implementation used to inject members of type {@link com.pelnetro.zappointplus.widget.KeyboardLinearLayout
 * }.
 *
 * <p>Injections are performed in the following order:
 * <ol>
 *   <li>Constructor parameters, in declared order.
 *   <li>Injected fields, in an undefined order.
 *   <li>Injected methods, in an undefined order.
 *   <li>Class ancestor injections, from superclass to subclass.
 * </ol>
 */
public final class KeyboardLinearLayout$$InjectAdapter extends Binding<KeyboardLinearLayout>
        implements MembersInjector<KeyboardLinearLayout> {
    private Binding<ActionBar> mActionBar;

    /**
     * Creates a new {@link KeyboardLinearLayout$$InjectAdapter}.
     */
    public KeyboardLinearLayout$$InjectAdapter() {
        // There is no provider key, so this binding only injects fields. A new instance is used
        // per request.
        super(null, "members/com.pelnetro.zappointplus.widget.KeyboardLinearLayout", NOT_SINGLETON, KeyboardLinearLayout.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The ActionBar binding is looked up by its class-name key. attach must run before
        // injectMembers, or mActionBar is still null there.
        mActionBar = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", KeyboardLinearLayout.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed as a members dependency so the linker resolves it along with this class.
        injectMembersBindings.add(mActionBar);
    }

    @Override
    public void injectMembers(KeyboardLinearLayout object) {
        // Pulls a value from the binding on every injection.
        object.mActionBar = mActionBar.get();
    }

}
