/*
 * Builds UserProfileViewModel instances for Dagger. Each get() call reads a TelefonApi and a
 * SavedStateHandle from the two providers and passes them to newInstance.
 */
package chat.telefon.app.ui.screens.userprofile;

import androidx.lifecycle.SavedStateHandle;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserProfileViewModel_Factory implements Factory<UserProfileViewModel> {
  private final Provider<TelefonApi> apiProvider;

  private final Provider<SavedStateHandle> savedProvider;

  public UserProfileViewModel_Factory(Provider<TelefonApi> apiProvider,
      Provider<SavedStateHandle> savedProvider) {
    this.apiProvider = apiProvider;
    this.savedProvider = savedProvider;
  }

  @Override
  public UserProfileViewModel get() {
    // Providers are read here, not in the constructor, so every get() call yields a new view model
    // built from current provider values.
    return newInstance(apiProvider.get(), savedProvider.get());
  }

  public static UserProfileViewModel_Factory create(Provider<TelefonApi> apiProvider,
      Provider<SavedStateHandle> savedProvider) {
    return new UserProfileViewModel_Factory(apiProvider, savedProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model without any providers.
   */
  public static UserProfileViewModel newInstance(TelefonApi api, SavedStateHandle saved) {
    return new UserProfileViewModel(api, saved);
  }
}
