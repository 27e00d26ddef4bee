package chat.telefon.app.ui.screens.post;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PostViewModel_HiltModules {
  private PostViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers PostViewModel in the ViewModel map under a lazy class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PostViewModel.class)
    public abstract ViewModel binds(PostViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key's presence matters; always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PostViewModel.class)
      public static boolean provide(
      ) {
      return true;
    }
  }
}
