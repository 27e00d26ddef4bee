package chat.telefon.app.ui.screens.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchViewModel_HiltModules {
  private SearchViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds SearchViewModel to the ViewModel map, keyed lazily by class name so the class loads
     * only on lookup.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    public abstract ViewModel binds(SearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The entry's key is what matters; the boolean never changes.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
      public static boolean provide(
      ) {
      return true;
    }
  }
}
