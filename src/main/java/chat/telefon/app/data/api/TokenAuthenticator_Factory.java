/*
 * Builds TokenAuthenticator instances from a TokenStorage and a TelefonApi provider; get resolves
 * the storage at once but forwards the API provider unresolved.
 */
package chat.telefon.app.data.api;

import chat.telefon.app.data.auth.TokenStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<TokenStorage> tokensProvider;

  private final Provider<TelefonApi> apiProvider;

  public TokenAuthenticator_Factory(Provider<TokenStorage> tokensProvider,
      Provider<TelefonApi> apiProvider) {
    this.tokensProvider = tokensProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // The TelefonApi provider is passed through without calling get, so the authenticator can
    // obtain the API later, on demand, rather than needing it while it is being constructed.
    return newInstance(tokensProvider.get(), apiProvider);
  }

  public static TokenAuthenticator_Factory create(Provider<TokenStorage> tokensProvider,
      Provider<TelefonApi> apiProvider) {
    return new TokenAuthenticator_Factory(tokensProvider, apiProvider);
  }

  public static TokenAuthenticator newInstance(TokenStorage tokens,
      Provider<TelefonApi> apiProvider) {
    return new TokenAuthenticator(tokens, apiProvider);
  }
}
