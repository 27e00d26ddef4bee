/*
 * Registers ProfileViewModel with Hilt's view-model maps through two nested modules: BindsModule,
 * in the ViewModelComponent, puts the injected view model into a map keyed by its class, and
 * KeyModule, in the ActivityRetainedComponent, adds the same class key with a true value.
 */
package chat.telefon.app.ui.screens.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileViewModel_HiltModules {
  /**
   * Never instantiated; it only holds the two nested modules.
   */
  private ProfileViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProfileViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProfileViewModel.class)
    @HiltViewModelMap.KeySet
      public static boolean provide(
      ) {
      // The key set is fed by the class key; this constant true carries no extra data.
      return true;
    }
  }
}
