/*
 * Receives the final URL from resolveFlutterUrl and starts view creation through
 * FlutterViewService, with an empty extra-parameter map. Its callback sends the created view, or
 * null, to completePrerender together with the prerender flag, bizId, start time, runtime and
 * completer captured at construction.
 */
package flutter.prerender;

import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import flutterview.BackupDeviceStore;

import java.util.HashMap;

import runtime.AppRuntime;

import service.AddSubtitleCallback;
import service.FlutterViewService;

public final class PrerenderUrlCallback implements ValueCallback {
    public final FlutterPrerenderProvider owner;
    public final boolean prerender;
    public final String bizId;
    public final long startTime;
    public final AppRuntime request;
    public final CallbackToFutureAdapter.Completer completer;

    public PrerenderUrlCallback(FlutterPrerenderProvider flutterPrerenderProvider, boolean prerender, String bizId, long startTime, AppRuntime appRuntime, CallbackToFutureAdapter.Completer completer) {
        this.owner = flutterPrerenderProvider;
        this.prerender = prerender;
        this.bizId = bizId;
        this.startTime = startTime;
        this.request = appRuntime;
        this.completer = completer;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a String; anything else throws ClassCastException.
        String url = (String) obj;
        FlutterPrerenderProvider flutterPrerenderProvider = this.owner;
        AppRuntime appRuntime = this.request;
        CallbackToFutureAdapter.Completer completer = this.completer;
        boolean prerender = this.prerender;
        String bizId = this.bizId;
        long startTime = this.startTime;
        // The captured url is the final one carrying qk_params and unique_id. completePrerender
        // uses it as deep_link and in its error message.
        ValueCallback<BackupDeviceStore> viewCallback = iFlutterView -> FlutterPrerenderProvider.completePrerender(
                flutterPrerenderProvider, prerender, bizId, url, startTime, appRuntime, completer, iFlutterView);
        AddSubtitleCallback.getService(FlutterViewService.class).createView(url, new HashMap<>(), viewCallback);
    }
}
