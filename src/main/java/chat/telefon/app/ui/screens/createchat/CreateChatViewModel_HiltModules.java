/*
 * Registers CreateChatViewModel in Hilt's view-model maps through two nested modules: BindsModule,
 * in the ViewModelComponent, puts the injected view model into a map keyed by its class, and
 * KeyModule, in the ActivityRetainedComponent, adds the same class key with a true value.
 */
package chat.telefon.app.ui.screens.createchat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateChatViewModel_HiltModules {
  /**
   * The private constructor keeps this class a pure holder for the nested modules.
   */
  private CreateChatViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateChatViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateChatViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateChatViewModel.class)
    @HiltViewModelMap.KeySet
      public static boolean provide(
      ) {
      // The class key registers the view model; the constant true adds no other information.
      return true;
    }
  }
}
