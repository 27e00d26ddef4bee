/*
 * Supplies the key set's Boolean for InviteViewModel by forwarding to KeyModule.provide. create
 * returns one shared factory.
 */
package chat.telefon.app.ui.screens.contacts;

import dagger.internal.Factory;

public final class InviteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InviteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InviteViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded on the first create call, so the shared instance is made lazily and exactly once by JVM
   * class initialization.
   */
  private static final class InstanceHolder {
    private static final InviteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InviteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
