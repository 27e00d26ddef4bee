/*
 * Supplies the Boolean for CreateChatViewModel's KeyModule entry: get() and the static provide()
 * both return KeyModule.provide(), and create() hands out one shared factory.
 */
package chat.telefon.app.ui.screens.createchat;

import dagger.internal.Factory;

public final class CreateChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateChatViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized only when create() first reads INSTANCE, so the shared factory is
   * built lazily and once.
   */
  private static final class InstanceHolder {
    private static final CreateChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
