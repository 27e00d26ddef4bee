/*
 * Registers SearchViewModel with Hilt in two places: BindsModule, in the ViewModelComponent, adds
 * the injected view model to a ViewModel map under its class, and KeyModule, in the
 * ActivityRetainedComponent, puts that class into the key set with a true value.
 */
package chat.telefon.app.ui.screens.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchViewModel_HiltModules {
  /**
   * Private constructor: the class serves only to group the modules.
   */
  private SearchViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Reuses the injected SearchViewModel as the ViewModel map entry for SearchViewModel.class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SearchViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    @HiltViewModelMap.KeySet
      public static boolean provide(
      ) {
      // Only the key's presence registers the view model; the value is always true.
      return true;
    }
  }
}
