/*
 * Wires the seven database model dependencies of SyncService for the Dagger 1 runtime. The linker
 * first calls attach to resolve one binding per model type by its key string. getDependencies then
 * reports those bindings as member-injection dependencies. get and injectMembers copy each
 * binding's value into the matching package-visible field of the service. attach must have run
 * before either of the last two, because the binding fields start out null.
 */
package com.pelnetro.zappointplus.service;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.CategoryModel;
import com.pelnetro.zappointplus.model.db.ContactIdModel;
import com.pelnetro.zappointplus.model.db.EventCardModel;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to inject {@link SyncService}.
 */
public final class SyncService$$InjectAdapter extends Binding<SyncService>
		implements MembersInjector<SyncService>, Provider<SyncService> {

    /**
     * One binding per injected field of the service; each stays null until attach fills it, and is
     * then kept for the adapter's lifetime.
     */
    private Binding<CardModel> cardModel;
    private Binding<ContactIdModel> contactIdModel;
    private Binding<CategoryModel> categoryModel;
    private Binding<NoteModel> noteModel;
    private Binding<EventCardModel> eventCardModel;
    private Binding<EventModel> eventModel;
    private Binding<OcrQueueModel> ocrQueueModel;

	public SyncService$$InjectAdapter() {
        // The first key is used when the service itself is requested and the second when only its
        // fields are injected; NOT_SINGLETON means each get call builds a new service.
        super("com.pelnetro.zappointplus.service.SyncService", "members/com.pelnetro.zappointplus.service.SyncService",
				NOT_SINGLETON, SyncService.class);
    }

	@SuppressWarnings("unchecked")
    @Override
	public void attach(Linker linker) {
        // Each request names its dependency by fully qualified class name, which must match the
        // key its provider was bound under; the service class is passed as the requester, and the
        // adapter's class loader loads the type.
        cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", SyncService.class,
				getClass().getClassLoader());
        contactIdModel = (Binding<ContactIdModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.ContactIdModel", SyncService.class,
                getClass().getClassLoader());
        categoryModel = (Binding<CategoryModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CategoryModel", SyncService.class,
                getClass().getClassLoader());
        noteModel = (Binding<NoteModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.NoteModel", SyncService.class,
                getClass().getClassLoader());
        eventCardModel = (Binding<EventCardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventCardModel", SyncService.class,
                getClass().getClassLoader());
        eventModel = (Binding<EventModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.EventModel", SyncService.class,
                getClass().getClassLoader());
        ocrQueueModel = (Binding<OcrQueueModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.OcrQueueModel", SyncService.class,
                getClass().getClassLoader());
    }

	@Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven bindings go into the members set and none into the get set, because the
        // service is built through its no-argument constructor and only its fields need values.
        injectMembersBindings.add(cardModel);
        injectMembersBindings.add(contactIdModel);
        injectMembersBindings.add(categoryModel);
        injectMembersBindings.add(noteModel);
        injectMembersBindings.add(eventCardModel);
        injectMembersBindings.add(eventModel);
        injectMembersBindings.add(ocrQueueModel);
    }

	@Override
	public SyncService get() {
        SyncService result = new SyncService();
		injectMembers(result);
		return result;
	}

	@Override
    public void injectMembers(SyncService object) {
        // A new injected field in the service needs four things here: a binding field, a request
        // in attach, an entry in getDependencies and an assignment in this method.
        object.cardModel = cardModel.get();
        object.contactIdModel = contactIdModel.get();
        object.categoryModel = categoryModel.get();
        object.noteModel = noteModel.get();
        object.eventCardModel = eventCardModel.get();
        object.eventModel = eventModel.get();
        object.ocrQueueModel = ocrQueueModel.get();
    }
}
