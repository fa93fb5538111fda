/*
 * Stand-in for the map SDK's feature downloader (amap), which no public registry serves. The real
 * one fetches the map engine's feature package so the chat's map cards can show a map. No map
 * engine comes with this build, so the feature never becomes ready: every request is answered
 * with an error, and the cards show their error state.
 */
package amap;

import mapcard.MapCardService;

public class AMapFeatureDownloader implements MapCardService {

    /** The code a request is answered with: the map feature is not available. */
    public static final int ERROR_UNAVAILABLE = -1;

    @Override
    public void loadMapCard(Callback callback) {
        download(callback, false);
    }

    /**
     * Asks for the map feature; callback (may be null) hears the outcome. silent: the request
     * comes from the start-up and not from a card.
     */
    public void download(Callback callback, boolean silent) {
        if (callback != null) {
            callback.onError(ERROR_UNAVAILABLE, "map feature unavailable");
        }
    }
}
