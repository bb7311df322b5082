package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.NotifyModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Also a Provider, because GetNotificationJob has a no-argument constructor; the graph can hand
 * out fully injected instances.
 */
public final class GetNotificationJob$$InjectAdapter extends Binding<GetNotificationJob> implements Provider<GetNotificationJob>, MembersInjector<GetNotificationJob> {
    private Binding<NotifyModel> notifyModel;
    private Binding<ZapJob> supertype;

    public GetNotificationJob$$InjectAdapter() {
        // The provide key is the class name; the members key is the same name prefixed with
        // "members/".
        super("com.pelnetro.zappointplus.model.job.GetNotificationJob", "members/com.pelnetro.zappointplus.model.job.GetNotificationJob", false, GetNotificationJob.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        notifyModel = (Binding<NotifyModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.NotifyModel", GetNotificationJob.class, getClass().getClassLoader());
        supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetNotificationJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(notifyModel);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a fully injected instance of this binding's type.
     */
    @Override public GetNotificationJob get() {
        // Created with the no-argument constructor, then injected before it is returned.
        GetNotificationJob result = new GetNotificationJob();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying its dependencies.
     */
    @Override public void injectMembers(GetNotificationJob object) {
        object.notifyModel = notifyModel.get();
        // NotifyModel is set first, then ZapJob's own injected fields.
        supertype.injectMembers(object);
    }

}
