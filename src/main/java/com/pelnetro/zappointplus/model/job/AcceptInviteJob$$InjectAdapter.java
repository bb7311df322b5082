package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.PushCenterModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binding class to help Dagger inject dependencies into
 * AcceptInviteJob. This also lists the required dependencies so that
 * Dagger can detect dependency cycles.
 */
public final class AcceptInviteJob$$InjectAdapter extends Binding<AcceptInviteJob> implements MembersInjector<AcceptInviteJob> {

    /** Object dependencies. **/
    private Binding<CardModel> cardModel;
    private Binding<PushCenterModel> pushCenterModel;
    /**
     * Injects the fields declared in ZapJob, which is the superclass.
     */
    private Binding<ZapJob> supertype;

    public AcceptInviteJob$$InjectAdapter() {
        // Null key with a members/ provides key: this binding only injects fields and is not a
        // singleton.
        super(null /**key**/,
                        "members/com.pelnetro.zappointplus.model.job.AcceptInviteJob" /**provides**/,
                        false /**singleton**/,
                        AcceptInviteJob.class /**type**/);
    }


    /** Binds all the dependencies of this class to an implementation. **/
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        cardModel = (Binding<CardModel>) linker.requestBinding(
                "com.pelnetro.zappointplus.model.db.CardModel",
                AcceptInviteJob.class,
                getClass().getClassLoader());
        pushCenterModel = (Binding<PushCenterModel>) linker.requestBinding(
                "com.pelnetro.zappointplus.model.db.PushCenterModel",
                AcceptInviteJob.class,
                getClass().getClassLoader());
        // Superclass members binding. The trailing flags are Dagger's mustHaveInjections (false)
        // and library (true).
        supertype = (Binding<ZapJob>) linker.requestBinding(
                "members/com.pelnetro.zappointplus.model.job.ZapJob",
                AcceptInviteJob.class,
                getClass().getClassLoader(),
                false, true);
    }


    /** Adds the object's direct dependencies to the dependencies set. **/
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, 
            Set<Binding<?>> injectMembersBindings) {
        // Lists every dependency so Dagger can check the graph and detect cycles.
        injectMembersBindings.add(cardModel);
        injectMembersBindings.add(pushCenterModel);
        injectMembersBindings.add(supertype);
    }


    /** Injects any member fields on the given object. **/
    @Override
    public void injectMembers(AcceptInviteJob object) {
        // Assigns the fields directly, so cardModel and pushCenterModel in AcceptInviteJob must
        // stay non-private.
        object.cardModel = cardModel.get();
        object.pushCenterModel = pushCenterModel.get();
        // Superclass fields are injected after this class's own fields.
        supertype.injectMembers(object);
    }

}
