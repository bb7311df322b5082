/*
 * Dagger member injector for CreateNoteJob. attach looks up the NoteModel binding and the ZapJob
 * members binding from the linker, and getDependencies reports both to the graph. injectMembers
 * then fills the noteModel field and hands the same object to the ZapJob binding for its inherited
 * fields. attach must run before injectMembers, because both binding fields start null.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.NoteModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CreateNoteJob$$InjectAdapter extends Binding<CreateNoteJob> implements MembersInjector<CreateNoteJob> {
  private Binding<NoteModel> noteModel;
  private Binding<ZapJob> supertype;

  public CreateNoteJob$$InjectAdapter() {
    // The null provide key means this binding only injects jobs already built with new; it cannot
    // construct a CreateNoteJob itself.
    super(null, "members/com.pelnetro.zappointplus.model.job.CreateNoteJob", false, CreateNoteJob.class);
  }

  @Override
  public void attach(Linker linker) {
    noteModel = (Binding<NoteModel>)linker.requestBinding("com.pelnetro.zappointplus.model.db.NoteModel", CreateNoteJob.class, getClass().getClassLoader());
    supertype = (Binding<ZapJob>)linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", CreateNoteJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(noteModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CreateNoteJob object) {
    object.noteModel = noteModel.get();
    supertype.injectMembers(object);
  }

}
