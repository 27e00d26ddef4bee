/*
 * Builds CallsViewModel instances for Dagger: the factory holds a provider for the API client and,
 * on each get call, takes one value from it and passes it to newInstance.
 */
package chat.telefon.app.ui.screens.calls;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallsViewModel_Factory implements Factory<CallsViewModel> {
  private final Provider<TelefonApi> apiProvider;

  public CallsViewModel_Factory(Provider<TelefonApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CallsViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static CallsViewModel_Factory create(Provider<TelefonApi> apiProvider) {
    return new CallsViewModel_Factory(apiProvider);
  }

  /**
   * Creates a new view model on every call, so callers that already hold a TelefonApi can build
   * one without a factory object.
   */
  public static CallsViewModel newInstance(TelefonApi api) {
    return new CallsViewModel(api);
  }
}
