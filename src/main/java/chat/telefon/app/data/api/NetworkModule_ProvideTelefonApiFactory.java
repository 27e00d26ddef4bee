/*
 * Produces the TelefonApi for Dagger: get takes a Retrofit from its provider and passes it through
 * the static provideTelefonApi helper to NetworkModule.INSTANCE.provideTelefonApi.
 */
package chat.telefon.app.data.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideTelefonApiFactory implements Factory<TelefonApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideTelefonApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TelefonApi get() {
    return provideTelefonApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideTelefonApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideTelefonApiFactory(retrofitProvider);
  }

  public static TelefonApi provideTelefonApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so a null API fails here
    // rather than later, where it is used.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTelefonApi(retrofit));
  }
}
