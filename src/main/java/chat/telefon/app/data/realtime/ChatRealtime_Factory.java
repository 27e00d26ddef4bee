/*
 * Builds ChatRealtime from a PhoenixSocket and a kotlinx Json instance, both resolved from their
 * providers on each get call and handed to newInstance in constructor order.
 */
package chat.telefon.app.data.realtime;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class ChatRealtime_Factory implements Factory<ChatRealtime> {
  private final Provider<PhoenixSocket> socketProvider;

  private final Provider<Json> jsonProvider;

  public ChatRealtime_Factory(Provider<PhoenixSocket> socketProvider, Provider<Json> jsonProvider) {
    this.socketProvider = socketProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ChatRealtime get() {
    return newInstance(socketProvider.get(), jsonProvider.get());
  }

  public static ChatRealtime_Factory create(Provider<PhoenixSocket> socketProvider,
      Provider<Json> jsonProvider) {
    return new ChatRealtime_Factory(socketProvider, jsonProvider);
  }

  /**
   * The constructor takes the socket first and then the Json; the fields, create and get keep that
   * same order, so a new dependency has to be added to all of them.
   */
  public static ChatRealtime newInstance(PhoenixSocket socket, Json json) {
    return new ChatRealtime(socket, json);
  }
}
