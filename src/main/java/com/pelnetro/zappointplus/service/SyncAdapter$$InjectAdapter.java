/*
 * Fills SyncAdapter's injected cardModel field through Dagger. attach looks up the CardModel
 * binding, getDependencies reports it as a members dependency, and injectMembers assigns its value
 * to the instance. attach has to run first, because the binding field is null until then.
 */
package com.pelnetro.zappointplus.service;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for SyncAdapter
 */
public final class SyncAdapter$$InjectAdapter extends Binding<SyncAdapter> implements MembersInjector<SyncAdapter> {
    private Binding<CardModel> cardModel;

    public SyncAdapter$$InjectAdapter() {
        super(null, "members/com.pelnetro.zappointplus.service.SyncAdapter", false, SyncAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", SyncAdapter.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(cardModel);
    }

    @Override
    public void injectMembers(SyncAdapter object) {
        object.cardModel = cardModel.get();
    }

}
