/*
 * Builds ChatViewModel instances for Dagger from three providers: the API client, the chat
 * realtime source and the socket. Each get call draws one value from every provider and hands all
 * three to newInstance, which calls the constructor. The providers are fixed at construction and
 * never replaced.
 */
package chat.telefon.app.ui.screens.chat;

import chat.telefon.app.data.api.TelefonApi;
import chat.telefon.app.data.realtime.ChatRealtime;
import chat.telefon.app.data.realtime.PhoenixSocket;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<TelefonApi> apiProvider;

  private final Provider<ChatRealtime> realtimeProvider;

  private final Provider<PhoenixSocket> socketProvider;

  public ChatViewModel_Factory(Provider<TelefonApi> apiProvider,
      Provider<ChatRealtime> realtimeProvider, Provider<PhoenixSocket> socketProvider) {
    this.apiProvider = apiProvider;
    this.realtimeProvider = realtimeProvider;
    this.socketProvider = socketProvider;
  }

  @Override
  public ChatViewModel get() {
    // Providers are asked left to right, api, realtime, socket, and the values must match the
    // constructor's parameter order.
    return newInstance(apiProvider.get(), realtimeProvider.get(), socketProvider.get());
  }

  /**
   * Static entry point that wraps the three providers without drawing any values yet.
   */
  public static ChatViewModel_Factory create(Provider<TelefonApi> apiProvider,
      Provider<ChatRealtime> realtimeProvider, Provider<PhoenixSocket> socketProvider) {
    return new ChatViewModel_Factory(apiProvider, realtimeProvider, socketProvider);
  }

  public static ChatViewModel newInstance(TelefonApi api, ChatRealtime realtime,
      PhoenixSocket socket) {
    // A new view model is made on every call; nothing here is cached.
    return new ChatViewModel(api, realtime, socket);
  }
}
