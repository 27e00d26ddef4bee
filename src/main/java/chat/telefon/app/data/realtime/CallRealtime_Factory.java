/*
 * Builds CallRealtime objects around a PhoenixSocket from the provider; get resolves the socket
 * and hands it to newInstance, which calls the constructor.
 */
package chat.telefon.app.data.realtime;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallRealtime_Factory implements Factory<CallRealtime> {
  private final Provider<PhoenixSocket> socketProvider;

  public CallRealtime_Factory(Provider<PhoenixSocket> socketProvider) {
    this.socketProvider = socketProvider;
  }

  @Override
  public CallRealtime get() {
    // Nothing is cached here, so whether calls share one socket depends on how the socket provider
    // is scoped.
    return newInstance(socketProvider.get());
  }

  public static CallRealtime_Factory create(Provider<PhoenixSocket> socketProvider) {
    return new CallRealtime_Factory(socketProvider);
  }

  public static CallRealtime newInstance(PhoenixSocket socket) {
    return new CallRealtime(socket);
  }
}
