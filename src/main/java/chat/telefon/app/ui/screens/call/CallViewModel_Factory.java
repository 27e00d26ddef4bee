/*
 * Builds CallViewModel from a TelefonApi, a CallRealtime and a WebRtcEngine. get resolves the
 * three providers on each call and passes them to newInstance, so each view model gets whatever
 * instances those providers return, and possibly new ones.
 */
package chat.telefon.app.ui.screens.call;

import chat.telefon.app.data.api.TelefonApi;
import chat.telefon.app.data.calls.WebRtcEngine;
import chat.telefon.app.data.realtime.CallRealtime;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallViewModel_Factory implements Factory<CallViewModel> {
  private final Provider<TelefonApi> apiProvider;

  private final Provider<CallRealtime> realtimeProvider;

  private final Provider<WebRtcEngine> rtcProvider;

  public CallViewModel_Factory(Provider<TelefonApi> apiProvider,
      Provider<CallRealtime> realtimeProvider, Provider<WebRtcEngine> rtcProvider) {
    this.apiProvider = apiProvider;
    this.realtimeProvider = realtimeProvider;
    this.rtcProvider = rtcProvider;
  }

  @Override
  public CallViewModel get() {
    // Resolving rtcProvider here builds a WebRtcEngine from a Context, and resolving
    // realtimeProvider builds a CallRealtime from its socket provider, unless those providers are
    // scoped.
    return newInstance(apiProvider.get(), realtimeProvider.get(), rtcProvider.get());
  }

  public static CallViewModel_Factory create(Provider<TelefonApi> apiProvider,
      Provider<CallRealtime> realtimeProvider, Provider<WebRtcEngine> rtcProvider) {
    return new CallViewModel_Factory(apiProvider, realtimeProvider, rtcProvider);
  }

  /**
   * The argument order is api, realtime, rtc, and it must match the CallViewModel constructor.
   */
  public static CallViewModel newInstance(TelefonApi api, CallRealtime realtime, WebRtcEngine rtc) {
    return new CallViewModel(api, realtime, rtc);
  }
}
