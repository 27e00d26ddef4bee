/*
 * Supplies the key set's Boolean for PickDirectViewModel by delegating to KeyModule.provide.
 * create always returns the same factory.
 */
package chat.telefon.app.ui.screens.contacts;

import dagger.internal.Factory;

public final class PickDirectViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PickDirectViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PickDirectViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized on first use of create, so the single instance is built lazily and once, with the
   * JVM handling thread safety.
   */
  private static final class InstanceHolder {
    private static final PickDirectViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PickDirectViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
