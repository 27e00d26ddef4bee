/*
 * Creates PostViewModel objects for injection: the factory keeps providers for TelefonApi and
 * TokenStorage, and each get() reads both and passes them to newInstance, which calls the view
 * model constructor with the same two values.
 */
package chat.telefon.app.ui.screens.post;

import chat.telefon.app.data.api.TelefonApi;
import chat.telefon.app.data.auth.TokenStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostViewModel_Factory implements Factory<PostViewModel> {
  private final Provider<TelefonApi> apiProvider;

  /**
   * TokenStorage is supplied separately from the API, so the view model receives both the client
   * and the stored tokens.
   */
  private final Provider<TokenStorage> tokensProvider;

  public PostViewModel_Factory(Provider<TelefonApi> apiProvider,
      Provider<TokenStorage> tokensProvider) {
    this.apiProvider = apiProvider;
    this.tokensProvider = tokensProvider;
  }

  @Override
  public PostViewModel get() {
    // The order, API then TokenStorage, must match newInstance; both providers are called on each
    // get().
    return newInstance(apiProvider.get(), tokensProvider.get());
  }

  public static PostViewModel_Factory create(Provider<TelefonApi> apiProvider,
      Provider<TokenStorage> tokensProvider) {
    // No dependency is resolved here; the providers are used only later, inside get().
    return new PostViewModel_Factory(apiProvider, tokensProvider);
  }

  public static PostViewModel newInstance(TelefonApi api, TokenStorage tokens) {
    return new PostViewModel(api, tokens);
  }
}
