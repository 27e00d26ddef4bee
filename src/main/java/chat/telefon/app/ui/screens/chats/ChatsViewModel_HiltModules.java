package chat.telefon.app.ui.screens.chats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatsViewModel_HiltModules {
  private ChatsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds ChatsViewModel to the ViewModel map. The entry is keyed by class, so a second binding
     * for it would clash.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ChatsViewModel.class)
    public abstract ViewModel binds(ChatsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks ChatsViewModel as present in the key set. The value is the constant true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ChatsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
