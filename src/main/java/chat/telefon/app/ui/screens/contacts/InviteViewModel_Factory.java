/*
 * Builds InviteViewModel instances for Dagger: a single provider supplies the API client, and each
 * get call passes one value from it to newInstance.
 */
package chat.telefon.app.ui.screens.contacts;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteViewModel_Factory implements Factory<InviteViewModel> {
  private final Provider<TelefonApi> apiProvider;

  public InviteViewModel_Factory(Provider<TelefonApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public InviteViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static InviteViewModel_Factory create(Provider<TelefonApi> apiProvider) {
    return new InviteViewModel_Factory(apiProvider);
  }

  /**
   * Callers that already hold the API client can use this directly; each call makes a new view
   * model.
   */
  public static InviteViewModel newInstance(TelefonApi api) {
    return new InviteViewModel(api);
  }
}
