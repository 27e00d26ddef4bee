/*
 * Creates FeedViewModel objects for injection: a stored TelefonApi provider feeds each get(),
 * which passes the API to newInstance and the view model constructor.
 */
package chat.telefon.app.ui.screens.feed;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedViewModel_Factory implements Factory<FeedViewModel> {
  private final Provider<TelefonApi> apiProvider;

  public FeedViewModel_Factory(Provider<TelefonApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public FeedViewModel get() {
    // A new FeedViewModel comes from every call, with the provider queried each time.
    return newInstance(apiProvider.get());
  }

  public static FeedViewModel_Factory create(Provider<TelefonApi> apiProvider) {
    return new FeedViewModel_Factory(apiProvider);
  }

  public static FeedViewModel newInstance(TelefonApi api) {
    return new FeedViewModel(api);
  }
}
