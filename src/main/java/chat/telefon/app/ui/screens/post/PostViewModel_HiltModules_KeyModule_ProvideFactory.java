/*
 * Supplies the Boolean for PostViewModel's KeyModule entry: get() and the static provide() both
 * return KeyModule.provide(), and create() returns one shared factory.
 */
package chat.telefon.app.ui.screens.post;

import dagger.internal.Factory;

public final class PostViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PostViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PostViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded only when create() first touches INSTANCE, so the single factory is made lazily and
   * once.
   */
  private static final class InstanceHolder {
    private static final PostViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PostViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
