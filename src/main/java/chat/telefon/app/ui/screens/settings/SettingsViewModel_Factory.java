/*
 * Creates SettingsViewModel objects for injection: the factory keeps providers for Context and
 * TelefonApi, and each get() reads both and passes them to newInstance, which calls the view model
 * constructor with those two values.
 */
package chat.telefon.app.ui.screens.settings;

import android.content.Context;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Unlike CreatePostViewModel_Factory, Context comes first here, matching the SettingsViewModel
   * constructor.
   */
  private final Provider<Context> ctxProvider;

  private final Provider<TelefonApi> apiProvider;

  public SettingsViewModel_Factory(Provider<Context> ctxProvider,
      Provider<TelefonApi> apiProvider) {
    this.ctxProvider = ctxProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Arguments go Context then API, the constructor's order; swapping them would not compile
    // since the types differ. Both providers are called again on each get().
    return newInstance(ctxProvider.get(), apiProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> ctxProvider,
      Provider<TelefonApi> apiProvider) {
    // The providers are only stored here and are first read inside get().
    return new SettingsViewModel_Factory(ctxProvider, apiProvider);
  }

  public static SettingsViewModel newInstance(Context ctx, TelefonApi api) {
    return new SettingsViewModel(ctx, api);
  }
}
