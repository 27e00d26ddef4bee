package chat.telefon.app.ui.screens.post;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreatePostViewModel_HiltModules {
  private CreatePostViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts CreatePostViewModel into the ViewModel map, keyed lazily by class name so loading waits
     * for lookup.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CreatePostViewModel.class)
    public abstract ViewModel binds(CreatePostViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key set is what matters here; the value is constantly true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CreatePostViewModel.class)
      public static boolean provide(
      ) {
      return true;
    }
  }
}
