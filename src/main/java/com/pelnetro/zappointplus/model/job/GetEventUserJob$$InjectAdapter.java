package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.EventCardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Fills the injected EventCardModel field of a GetEventUserJob. It only injects members and never
 * creates the job, because the job needs an event id.
 */
public final class GetEventUserJob$$InjectAdapter extends Binding<GetEventUserJob> implements MembersInjector<GetEventUserJob> {
    private Binding<EventCardModel> eventCardModel;
    private Binding<ZapJob> supertype;

    public GetEventUserJob$$InjectAdapter() {
        // A null provide key means this binding cannot supply instances, only members injection.
        super(null, "members/com.pelnetro.zappointplus.model.job.GetEventUserJob", false, GetEventUserJob.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        eventCardModel = (Binding<EventCardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventCardModel", GetEventUserJob.class, getClass().getClassLoader());
        // Requests ZapJob's members binding so fields declared in the superclass are injected too.
        supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetEventUserJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(eventCardModel);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying its dependencies.
     */
    @Override public void injectMembers(GetEventUserJob object) {
        object.eventCardModel = eventCardModel.get();
        // The job's own field is set first, then ZapJob's fields.
        supertype.injectMembers(object);
    }

}
