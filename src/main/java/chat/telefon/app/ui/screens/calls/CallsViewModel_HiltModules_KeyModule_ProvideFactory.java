/*
 * Supplies the key set's Boolean for CallsViewModel by delegating to KeyModule.provide. create
 * hands out one shared factory.
 */
package chat.telefon.app.ui.screens.calls;

import dagger.internal.Factory;

public final class CallsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CallsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CallsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized on the first create call, so the single instance is built lazily and once under
   * the JVM's class initialization.
   */
  private static final class InstanceHolder {
    private static final CallsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
