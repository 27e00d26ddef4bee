/*
 * Creates CreatePostViewModel objects for injection: providers for TelefonApi and Context are
 * stored at construction, and every get() takes one value from each and passes both to
 * newInstance, which calls the view model constructor.
 */
package chat.telefon.app.ui.screens.post;

import android.content.Context;

import chat.telefon.app.data.api.TelefonApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreatePostViewModel_Factory implements Factory<CreatePostViewModel> {
  private final Provider<TelefonApi> apiProvider;

  /**
   * Context comes through its own provider and is fetched on every get(), just like the API.
   */
  private final Provider<Context> ctxProvider;

  public CreatePostViewModel_Factory(Provider<TelefonApi> apiProvider,
      Provider<Context> ctxProvider) {
    this.apiProvider = apiProvider;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public CreatePostViewModel get() {
    // Arguments must follow the constructor order, API first and Context second; each get() calls
    // both providers again.
    return newInstance(apiProvider.get(), ctxProvider.get());
  }

  public static CreatePostViewModel_Factory create(Provider<TelefonApi> apiProvider,
      Provider<Context> ctxProvider) {
    // create() just wraps the two providers; they are read only when get() runs.
    return new CreatePostViewModel_Factory(apiProvider, ctxProvider);
  }

  public static CreatePostViewModel newInstance(TelefonApi api, Context ctx) {
    return new CreatePostViewModel(api, ctx);
  }
}
