/*
 * Builds ContactsViewModel instances for Dagger: a single provider supplies the API client, and
 * each get call passes one value from it to newInstance.
 */
package chat.telefon.app.ui.screens.contacts;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<TelefonApi> apiProvider;

  public ContactsViewModel_Factory(Provider<TelefonApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ContactsViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static ContactsViewModel_Factory create(Provider<TelefonApi> apiProvider) {
    return new ContactsViewModel_Factory(apiProvider);
  }

  /**
   * Usable without a factory when a TelefonApi is already in hand; it makes a new view model each
   * time.
   */
  public static ContactsViewModel newInstance(TelefonApi api) {
    return new ContactsViewModel(api);
  }
}
