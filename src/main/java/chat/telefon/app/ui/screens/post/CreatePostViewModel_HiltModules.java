/*
 * Registers CreatePostViewModel with Hilt's view-model maps through two nested modules:
 * BindsModule, in the ViewModelComponent, places the injected view model in a map keyed by its
 * class, and KeyModule, in the ActivityRetainedComponent, adds the same key with a true value.
 */
package chat.telefon.app.ui.screens.post;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreatePostViewModel_HiltModules {
  /**
   * Private constructor keeps this class a holder for the nested modules only.
   */
  private CreatePostViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreatePostViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreatePostViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreatePostViewModel.class)
    @HiltViewModelMap.KeySet
      public static boolean provide(
      ) {
      // The class key does the registering; this constant true adds nothing else.
      return true;
    }
  }
}
