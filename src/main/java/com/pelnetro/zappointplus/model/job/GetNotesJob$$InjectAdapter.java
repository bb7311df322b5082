package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.NoteModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects NoteModel and ZapJob's fields into a GetNotesJob. It never creates the job, since the
 * job needs a card id.
 */
public final class GetNotesJob$$InjectAdapter extends Binding<GetNotesJob> implements MembersInjector<GetNotesJob> {
    private Binding<NoteModel> noteModel;
    private Binding<ZapJob> supertype;

    public GetNotesJob$$InjectAdapter() {
        // A null provide key means this binding does members injection only.
        super(null, "members/com.pelnetro.zappointplus.model.job.GetNotesJob", false, GetNotesJob.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        noteModel = (Binding<NoteModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.NoteModel", GetNotesJob.class, getClass().getClassLoader());
        supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetNotesJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(noteModel);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying its dependencies.
     */
    @Override public void injectMembers(GetNotesJob object) {
        object.noteModel = noteModel.get();
        // ZapJob's members are injected after the note model.
        supertype.injectMembers(object);
    }

}
