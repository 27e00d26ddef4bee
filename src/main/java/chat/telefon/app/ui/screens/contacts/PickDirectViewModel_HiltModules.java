/*
 * Makes PickDirectViewModel available to Hilt's view model lookup. BindsModule, installed in the
 * view model component, maps its class key to the instance. KeyModule, installed in the
 * activity-retained component, adds that key to the key set.
 */
package chat.telefon.app.ui.screens.contacts;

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

public final class PickDirectViewModel_HiltModules {
  /**
   * Private constructor: the outer class only groups the nested modules.
   */
  private PickDirectViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PickDirectViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PickDirectViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PickDirectViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
