/*
 * Supplies Dagger member injection for AnnotateImageJob. attach resolves bindings for CardModel,
 * OcrQueueModel and the ZapJob members, and getDependencies reports them to the graph.
 * injectMembers then sets the two fields and hands the rest to the ZapJob binding. attach must run
 * before injectMembers, because the binding fields stay null until then.
 */
package com.pelnetro.zappointplus.service;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.pelnetro.zappointplus.model.job.ZapJob;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for AnnotateImageJob
 */
public final class AnnotateImageJob$$InjectAdapter extends Binding<AnnotateImageJob> implements MembersInjector<AnnotateImageJob> {
    private Binding<CardModel> cardModel;
    private Binding<OcrQueueModel> ocrQueueModel;
    private Binding<ZapJob> supertype;

    public AnnotateImageJob$$InjectAdapter() {
        // The members/ key and the null provide key make this a members-only binding: it fills an
        // existing AnnotateImageJob and never constructs one.
        super(null, "members/com.pelnetro.zappointplus.service.AnnotateImageJob", false, AnnotateImageJob.class);
    }

    @Override
    public void attach(Linker linker) {
        cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", AnnotateImageJob.class, getClass().getClassLoader());
        ocrQueueModel = (Binding<OcrQueueModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.OcrQueueModel", AnnotateImageJob.class, getClass().getClassLoader());
        // Requests the ZapJob members binding so that fields injected in the superclass are filled
        // as well.
        supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", AnnotateImageJob.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(cardModel);
        injectMembersBindings.add(ocrQueueModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(AnnotateImageJob object) {
        object.cardModel = cardModel.get();
        object.ocrQueueModel = ocrQueueModel.get();
        // The subclass fields are set first, and then the superclass members are injected through
        // the ZapJob binding.
        supertype.injectMembers(object);
    }

}
