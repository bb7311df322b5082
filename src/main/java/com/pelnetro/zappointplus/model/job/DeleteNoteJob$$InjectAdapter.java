/*
 * Dagger member injector for DeleteNoteJob. attach fetches the NoteModel binding and the ZapJob
 * members binding from the linker, and getDependencies declares both. injectMembers sets noteModel
 * and then injects the ZapJob fields, which requires attach to have run.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.NoteModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DeleteNoteJob$$InjectAdapter extends Binding<DeleteNoteJob> implements MembersInjector<DeleteNoteJob> {
  private Binding<NoteModel> noteModel;
  private Binding<ZapJob> supertype;

  public DeleteNoteJob$$InjectAdapter() {
    // The null provide key means the graph cannot create this job; it can only inject one built
    // with new.
    super(null, "members/com.pelnetro.zappointplus.model.job.DeleteNoteJob", false, DeleteNoteJob.class);
  }

  @Override
  public void attach(Linker linker) {
    noteModel = (Binding<NoteModel>)linker.requestBinding("com.pelnetro.zappointplus.model.db.NoteModel", DeleteNoteJob.class, getClass().getClassLoader());
    supertype = (Binding<ZapJob>)linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", DeleteNoteJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(noteModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DeleteNoteJob object) {
    object.noteModel = noteModel.get();
    supertype.injectMembers(object);
  }

}
