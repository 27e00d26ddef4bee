package chat.telefon.app.ui.screens.feed;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FeedViewModel_HiltModules {
  private FeedViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers FeedViewModel in the ViewModel map, keyed lazily by class name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FeedViewModel.class)
    public abstract ViewModel binds(FeedViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key marks FeedViewModel as present; the boolean carries nothing.
     */
    @Provides
    @IntoMap
    @LazyClassKey(FeedViewModel.class)
      public static boolean provide(
      ) {
      return true;
    }
  }
}
