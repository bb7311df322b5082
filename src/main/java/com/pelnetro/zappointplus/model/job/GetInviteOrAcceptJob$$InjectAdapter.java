package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.InviteModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Also implements Provider, because GetInviteOrAcceptJob has a no-argument constructor the graph
 * can call.
 */
public final class GetInviteOrAcceptJob$$InjectAdapter extends Binding<GetInviteOrAcceptJob> implements Provider<GetInviteOrAcceptJob>, MembersInjector<GetInviteOrAcceptJob> {
    private Binding<CardModel> cardModel;
    private Binding<InviteModel> inviteModel;
    private Binding<ZapJob> supertype;

    public GetInviteOrAcceptJob$$InjectAdapter() {
        // The first key lets the graph provide the job itself; the second key is for members
        // injection.
        super("com.pelnetro.zappointplus.model.job.GetInviteOrAcceptJob", "members/com.pelnetro.zappointplus.model.job.GetInviteOrAcceptJob", false, GetInviteOrAcceptJob.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", GetInviteOrAcceptJob.class, getClass().getClassLoader());
        inviteModel = (Binding<InviteModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.InviteModel", GetInviteOrAcceptJob.class, getClass().getClassLoader());
        // ZapJob's members binding lets the superclass's injected fields be filled as well.
        supertype = (Binding<ZapJob>) linker.requestBinding("members/com.pelnetro.zappointplus.model.job.ZapJob", GetInviteOrAcceptJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(cardModel);
        injectMembersBindings.add(inviteModel);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a fully injected instance of this binding's type.
     */
    @Override public GetInviteOrAcceptJob get() {
        // Built with the no-argument constructor, so inviteId is null and the job refreshes the
        // invitation list.
        GetInviteOrAcceptJob result = new GetInviteOrAcceptJob();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying its dependencies.
     */
    @Override public void injectMembers(GetInviteOrAcceptJob object) {
        object.cardModel = cardModel.get();
        object.inviteModel = inviteModel.get();
        // The subclass fields are set first, then ZapJob's.
        supertype.injectMembers(object);
    }

}
