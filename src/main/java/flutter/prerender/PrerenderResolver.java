/*
 * Carries creation arguments into CallbackToFutureAdapter. When attachCompleter runs, it forwards
 * them together with the completer to resolveFlutterUrl, and the future is set or failed later in
 * completePrerender.
 */
package flutter.prerender;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import runtime.AppRuntime;

public final class PrerenderResolver implements CallbackToFutureAdapter.Resolver {
    public final FlutterPrerenderProvider owner;
    public final AppRuntime request;
    public final String url;
    public final boolean prerender;
    public final String bizId;
    public final long startTime;

    public PrerenderResolver(FlutterPrerenderProvider owner, AppRuntime request, String url, boolean prerender, String bizId, long startTime) {
        this.owner = owner;
        this.request = request;
        this.url = url;
        this.prerender = prerender;
        this.bizId = bizId;
        this.startTime = startTime;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        String url = this.url;
        boolean prerender = this.prerender;
        FlutterPrerenderProvider.resolveFlutterUrl(owner, request, url, prerender, bizId, startTime, completer);
        // The returned object only labels the future for debugging; null is used.
        return null;
    }
}
