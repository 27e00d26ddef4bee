/*
 * Builds a PhoenixSocket from an OkHttpClient, a TokenStorage and a Json instance. create and the
 * constructor only store the providers, and nothing is resolved until get runs and hands all three
 * to newInstance.
 */
package chat.telefon.app.data.realtime;

import chat.telefon.app.data.auth.TokenStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class PhoenixSocket_Factory implements Factory<PhoenixSocket> {
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<TokenStorage> tokensProvider;

  private final Provider<Json> jsonProvider;

  public PhoenixSocket_Factory(Provider<OkHttpClient> httpClientProvider,
      Provider<TokenStorage> tokensProvider, Provider<Json> jsonProvider) {
    this.httpClientProvider = httpClientProvider;
    this.tokensProvider = tokensProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PhoenixSocket get() {
    // Each call yields a new socket. The CallRealtime, ChatRealtime and UserRealtime factories
    // each get their socket through a provider, so whether they share one socket depends on that
    // provider's scope.
    return newInstance(httpClientProvider.get(), tokensProvider.get(), jsonProvider.get());
  }

  public static PhoenixSocket_Factory create(Provider<OkHttpClient> httpClientProvider,
      Provider<TokenStorage> tokensProvider, Provider<Json> jsonProvider) {
    return new PhoenixSocket_Factory(httpClientProvider, tokensProvider, jsonProvider);
  }

  public static PhoenixSocket newInstance(OkHttpClient httpClient, TokenStorage tokens, Json json) {
    return new PhoenixSocket(httpClient, tokens, json);
  }
}
