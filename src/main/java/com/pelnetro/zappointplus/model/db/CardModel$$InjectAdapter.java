/*
 * Builds CardModel instances for Dagger. attach must run first: it resolves the DaoSession binding
 * and the members binding of BaseModel. get then constructs CardModel with the session and passes
 * it through injectMembers, which hands member injection to the BaseModel binding.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.dao.DaoSession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Provides injections for CardModel.
 */
public final class CardModel$$InjectAdapter extends Binding<CardModel> implements Provider<CardModel>, MembersInjector<CardModel> {
    private Binding<DaoSession> session;
    private Binding<BaseModel> supertype;

    public CardModel$$InjectAdapter() {
        // The arguments are the provider key, the members key, true for a singleton binding and
        // the class whose fields are injected.
        super("com.pelnetro.zappointplus.model.db.CardModel", "members/com.pelnetro.zappointplus.model.db.CardModel",
                true, CardModel.class);
    }

    @Override
    public void attach(Linker linker) {
        session = (Binding<DaoSession>) linker.requestBinding(
                "com.pelnetro.zappointplus.model.dao.DaoSession", CardModel.class,
                getClass().getClassLoader());
        supertype = (Binding<BaseModel>) linker.requestBinding(
                "members/com.pelnetro.zappointplus.model.db.BaseModel", CardModel.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectables,
                                Set<Binding<?>> dependendencies) {
        injectables.add(session);
        // The session is needed to construct the object, while supertype only injects fields
        // afterward, so the two go into different sets.
        dependendencies.add(supertype);
    }

    @Override
    public CardModel get() {
        CardModel cardModel = new CardModel(session.get());
        injectMembers(cardModel);
        return cardModel;
    }

    @Override
    public void injectMembers(CardModel cardModel) {
        supertype.injectMembers(cardModel);
    }
}
