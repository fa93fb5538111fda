package com.uc.compass.export.perf;

import android.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** What the host tells the container to warm up before an app starts: the app and its prefetches. */
public final class Boost {

    private Boost() {
    }

    /** One request to prefetch. Only the URL, user agent, headers and charset are required. */
    public interface IPrefetchParams {
        boolean isForMainFrame();

        /** Who asked for the prefetch (for example "preheat"). */
        String scene();

        String getUrl();

        /** The URL actually requested, when it differs from getUrl. */
        String getRealUrl();

        String getUserAgent();

        Map<String, String> getHeaders();

        String getCharset();

        /** The URL after templates were expanded; null means use getUrl. */
        default String getExpandedUrl() {
            return null;
        }

        default Map<String, String> getExtraInfo() {
            return null;
        }

        /** Request headers to copy into the prefetched response. */
        default List<String> getRequestToResponseHeaders() {
            return null;
        }

        default boolean enableDeepPrefetch() {
            return false;
        }

        default boolean enableCookie() {
            return false;
        }

        default boolean skipDeepPrefetchHeaderCheck() {
            return false;
        }

        /** Whether the prefetched response may serve a request that differs only in the match params. */
        default boolean enableFuzzyMatch() {
            return getMatchParams() != null && !getMatchParams().isEmpty();
        }

        default List<String> getMatchParams() {
            return null;
        }
    }

    /** The app to warm up: its bundle, main page, policy bits, device level and prefetches. */
    public interface IBoostParams {
        String getBundleName();

        String getMainUrl();

        /** Policy bits of the warm-up. */
        int getPolicy();

        /** The device class (3 is a slow device). */
        int getDeviceLevel();

        /** The id of the main resource in the bundle, or null. */
        String getMainResourceId();

        /** Pairs of (resource name, URL) to precache. */
        default List<Pair<String, String>> getPrecacheList() {
            return Collections.emptyList();
        }

        default List<IPrefetchParams> getPrefetchParams() {
            return Collections.emptyList();
        }
    }
}
