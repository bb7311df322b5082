package com.pelnetro.zappointplus.cam;

import com.pelnetro.zappointplus.model.db.CardModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} implementation which knows how to inject
 * members of {@link OcrService}.  Do not modify
 * this file unless you wish to lose your changes.
 */
public final class OcrService$$InjectAdapter extends Binding<OcrService>
    implements MembersInjector<OcrService>, Provider<OcrService> {
  // Injected Fields.
  private Binding<CardModel> cardModel;

  /**
   * Binding key for members-only injection of OcrService.
   */
  public OcrService$$InjectAdapter() {
    super("com.pelnetro.zappointplus.cam.OcrService", "members/com.pelnetro.zappointplus.cam.OcrService", false, OcrService.class);
  }

  // Code-gen'd Provider methods. Please do not modify.
  @Override
  public void attach(Linker linker) {
    // Resolves the CardModel binding at link time. injectMembers needs attach to have run first.
    cardModel = (Binding<CardModel>) linker.requestBinding("com.pelnetro.zappointplus.model.db.CardModel", OcrService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> injectedBindings) {
    // CardModel is a field dependency, so it goes into injectedBindings, not constructor bindings.
    injectedBindings.add(cardModel);
  }

  @Override
  public OcrService get() {
    // This uses the no-arg constructor and then fills the @Inject fields.
    OcrService result = new OcrService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OcrService object) {
    object.cardModel = cardModel.get();
  }

}
