/*
 * Registers FeedViewModel with Hilt through two nested modules: BindsModule, in the
 * ViewModelComponent, adds the injected view model to a ViewModel map under its class, and
 * KeyModule, in the ActivityRetainedComponent, puts the same class key into the key set.
 */
package chat.telefon.app.ui.screens.feed;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FeedViewModel_HiltModules {
  /**
   * Private constructor: the class only groups the modules and is never instantiated.
   */
  private FeedViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The map entry reuses the injected FeedViewModel as a ViewModel without new construction
     * logic.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FeedViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FeedViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FeedViewModel.class)
    @HiltViewModelMap.KeySet
      public static boolean provide(
      ) {
      // Only the presence of the key matters; the value is always true.
      return true;
    }
  }
}
