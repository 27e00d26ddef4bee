package chat.telefon.app.ui.screens.contacts;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PickDirectViewModel_HiltModules {
  private PickDirectViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds PickDirectViewModel into the ViewModel map. It is keyed by class, and that key must
     * match the KeyModule entry.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PickDirectViewModel.class)
    public abstract ViewModel binds(PickDirectViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Records PickDirectViewModel in the key set. The returned value is always true and is used
     * only as a presence marker.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PickDirectViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
