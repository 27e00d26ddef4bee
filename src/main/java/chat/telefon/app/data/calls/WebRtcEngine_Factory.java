/*
 * Creates a WebRtcEngine from an Android Context that is taken from the provider each time get is
 * called; newInstance builds the engine from a given Context.
 */
package chat.telefon.app.data.calls;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebRtcEngine_Factory implements Factory<WebRtcEngine> {
  private final Provider<Context> contextProvider;

  public WebRtcEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebRtcEngine get() {
    // Each call builds a new engine, because this factory keeps no instance of its own.
    return newInstance(contextProvider.get());
  }

  public static WebRtcEngine_Factory create(Provider<Context> contextProvider) {
    return new WebRtcEngine_Factory(contextProvider);
  }

  public static WebRtcEngine newInstance(Context context) {
    return new WebRtcEngine(context);
  }
}
