/*
 * Registers ChatsViewModel with Hilt's view model lookup. BindsModule, in the view model
 * component, enters the instance into the map under its class key. KeyModule, in the
 * activity-retained component, adds the matching key to the key set.
 */
package chat.telefon.app.ui.screens.chats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatsViewModel_HiltModules {
  /**
   * Private constructor: the outer class only groups the nested modules.
   */
  private ChatsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChatsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChatsViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChatsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
