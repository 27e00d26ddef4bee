/*
 * Creates CreateChatViewModel objects for injection: the constructor keeps a TelefonApi provider,
 * and get() takes an API from it and passes it to newInstance.
 */
package chat.telefon.app.ui.screens.createchat;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateChatViewModel_Factory implements Factory<CreateChatViewModel> {
  private final Provider<TelefonApi> apiProvider;

  public CreateChatViewModel_Factory(Provider<TelefonApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CreateChatViewModel get() {
    // Each get() builds a fresh view model and calls the provider again; this factory caches
    // nothing.
    return newInstance(apiProvider.get());
  }

  public static CreateChatViewModel_Factory create(Provider<TelefonApi> apiProvider) {
    return new CreateChatViewModel_Factory(apiProvider);
  }

  public static CreateChatViewModel newInstance(TelefonApi api) {
    return new CreateChatViewModel(api);
  }
}
