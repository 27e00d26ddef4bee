/*
 * Registers PostViewModel with Hilt via two nested modules: BindsModule, in the
 * ViewModelComponent, maps the injected view model as a ViewModel keyed by its class, and
 * KeyModule, in the ActivityRetainedComponent, adds that class key with a true value.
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

public final class PostViewModel_HiltModules {
  /**
   * The private constructor leaves this class as a container for the nested modules.
   */
  private PostViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected PostViewModel into the ViewModel map under PostViewModel.class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PostViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PostViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PostViewModel.class)
    @HiltViewModelMap.KeySet
      public static boolean provide(
      ) {
      // Registration comes from the key; the returned true holds no other meaning.
      return true;
    }
  }
}
