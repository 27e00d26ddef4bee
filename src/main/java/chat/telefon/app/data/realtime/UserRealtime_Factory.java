/*
 * Builds UserRealtime objects around a PhoenixSocket from the provider; get resolves the socket
 * and hands it to newInstance, which calls the constructor.
 */
package chat.telefon.app.data.realtime;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRealtime_Factory implements Factory<UserRealtime> {
  private final Provider<PhoenixSocket> socketProvider;

  public UserRealtime_Factory(Provider<PhoenixSocket> socketProvider) {
    this.socketProvider = socketProvider;
  }

  @Override
  public UserRealtime get() {
    // Nothing is cached here, so whether users of this factory share one socket depends on how the
    // socket provider is scoped.
    return newInstance(socketProvider.get());
  }

  public static UserRealtime_Factory create(Provider<PhoenixSocket> socketProvider) {
    return new UserRealtime_Factory(socketProvider);
  }

  public static UserRealtime newInstance(PhoenixSocket socket) {
    return new UserRealtime(socket);
  }
}
