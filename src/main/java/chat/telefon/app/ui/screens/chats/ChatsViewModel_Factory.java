/*
 * Builds ChatsViewModel instances for Dagger from two providers, the API client and the user
 * realtime source. Each get call takes one value from each provider and passes both to
 * newInstance, which calls the constructor.
 */
package chat.telefon.app.ui.screens.chats;

import chat.telefon.app.data.api.TelefonApi;
import chat.telefon.app.data.realtime.UserRealtime;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatsViewModel_Factory implements Factory<ChatsViewModel> {
  private final Provider<TelefonApi> apiProvider;

  private final Provider<UserRealtime> realtimeProvider;

  public ChatsViewModel_Factory(Provider<TelefonApi> apiProvider,
      Provider<UserRealtime> realtimeProvider) {
    this.apiProvider = apiProvider;
    this.realtimeProvider = realtimeProvider;
  }

  @Override
  public ChatsViewModel get() {
    // Order matters: the api value comes first and the realtime value second, matching newInstance
    // and the constructor.
    return newInstance(apiProvider.get(), realtimeProvider.get());
  }

  /**
   * Wraps the providers only; no values are drawn until get is called.
   */
  public static ChatsViewModel_Factory create(Provider<TelefonApi> apiProvider,
      Provider<UserRealtime> realtimeProvider) {
    return new ChatsViewModel_Factory(apiProvider, realtimeProvider);
  }

  public static ChatsViewModel newInstance(TelefonApi api, UserRealtime realtime) {
    // A fresh view model on every call.
    return new ChatsViewModel(api, realtime);
  }
}
