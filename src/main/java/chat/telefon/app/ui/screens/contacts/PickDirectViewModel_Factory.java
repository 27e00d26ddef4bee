/*
 * Builds PickDirectViewModel instances for Dagger: a single provider supplies the API client, and
 * each get call draws one value and passes it to newInstance.
 */
package chat.telefon.app.ui.screens.contacts;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PickDirectViewModel_Factory implements Factory<PickDirectViewModel> {
  private final Provider<TelefonApi> apiProvider;

  public PickDirectViewModel_Factory(Provider<TelefonApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PickDirectViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static PickDirectViewModel_Factory create(Provider<TelefonApi> apiProvider) {
    return new PickDirectViewModel_Factory(apiProvider);
  }

  /**
   * No factory object is needed when a TelefonApi is already at hand; a new view model is returned
   * each time.
   */
  public static PickDirectViewModel newInstance(TelefonApi api) {
    return new PickDirectViewModel(api);
  }
}
