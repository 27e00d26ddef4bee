/*
 * Registers UserProfileViewModel with Hilt in two modules. BindsModule binds the instance as a
 * ViewModel under its class key in the view-model component. KeyModule adds that same class key to
 * a key set in the activity-retained component.
 */
package chat.telefon.app.ui.screens.userprofile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UserProfileViewModel_HiltModules {
  /**
   * The holder only groups the two modules, so its constructor is private.
   */
  private UserProfileViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UserProfileViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(UserProfileViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(UserProfileViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The class key is what gets recorded; the constant value carries nothing.
      return true;
    }
  }
}
