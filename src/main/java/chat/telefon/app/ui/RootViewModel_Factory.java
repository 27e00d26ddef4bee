/*
 * Constructs RootViewModel from an AuthRepository, a TelefonApi, a UserRealtime and a
 * TokenStorage. The four providers are stored at construction and resolved together on each get
 * call, so building the view model may also build unscoped dependencies behind them, such as a
 * UserRealtime with its PhoenixSocket.
 */
package chat.telefon.app.ui;

import chat.telefon.app.data.api.TelefonApi;
import chat.telefon.app.data.auth.AuthRepository;
import chat.telefon.app.data.auth.TokenStorage;
import chat.telefon.app.data.realtime.UserRealtime;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RootViewModel_Factory implements Factory<RootViewModel> {
  private final Provider<AuthRepository> authProvider;

  private final Provider<TelefonApi> apiProvider;

  private final Provider<UserRealtime> userRealtimeProvider;

  private final Provider<TokenStorage> tokensProvider;

  public RootViewModel_Factory(Provider<AuthRepository> authProvider,
      Provider<TelefonApi> apiProvider, Provider<UserRealtime> userRealtimeProvider,
      Provider<TokenStorage> tokensProvider) {
    this.authProvider = authProvider;
    this.apiProvider = apiProvider;
    this.userRealtimeProvider = userRealtimeProvider;
    this.tokensProvider = tokensProvider;
  }

  @Override
  public RootViewModel get() {
    // The arguments must follow the RootViewModel constructor order: auth, api, userRealtime,
    // tokens. Swapping two providers of the same type would still compile.
    return newInstance(authProvider.get(), apiProvider.get(), userRealtimeProvider.get(), tokensProvider.get());
  }

  public static RootViewModel_Factory create(Provider<AuthRepository> authProvider,
      Provider<TelefonApi> apiProvider, Provider<UserRealtime> userRealtimeProvider,
      Provider<TokenStorage> tokensProvider) {
    return new RootViewModel_Factory(authProvider, apiProvider, userRealtimeProvider, tokensProvider);
  }

  /**
   * This static entry point skips the providers, so a caller that already holds all four
   * dependencies can construct the view model directly.
   */
  public static RootViewModel newInstance(AuthRepository auth, TelefonApi api,
      UserRealtime userRealtime, TokenStorage tokens) {
    return new RootViewModel(auth, api, userRealtime, tokens);
  }
}
