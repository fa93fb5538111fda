package app.rallelia;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;

import zaldanix.TurboManager;

/**
 * Starts loading the page of a window before the window opens, so that a search or a link opens
 * on a page that is already on its way. The url is built as the window will build it
 * (SearchUrlBuilder, as a pre-query, so no search state is stored); SearchUrlBuilder marks the urls
 * that may be prefetched, and those go to the search preload (TurboManager). A url that is already
 * being preloaded is not asked for again.
 */
public final class ResourcePrefetcher {

    /** The mark that SearchUrlBuilder appends to a url that may be prefetched. */
    private static final String PREFETCH_MARK = "prefetch=search";

    private ResourcePrefetcher() {
    }

    /**
     * Prefetches the page of the window these params will open: a search for params.scene, or the
     * url in params.tabId, by their load source.
     */
    public static void prefetch(WebWindowParams params) {
        if (params == null) {
            return;
        }
        String url = SearchUrlBuilder.buildSearchUrl(params, true, false);
        if (!TextUtils.isEmpty(url) && url.contains(PREFETCH_MARK)) {
            preload(url);
        }
    }

    /** Prefetches a url that is about to be opened, when it is a search page. */
    public static void prefetch(String url) {
        prefetchWithFlag(url, 0, false);
    }

    /**
     * Prefetches a url that is about to be opened directly (load source 12).
     *
     * @param sourceType the source type of the open, as in WebWindowParams.sourceType
     * @param force true to prefetch the page also when it is not a search page (e.g. a reader page)
     */
    public static void prefetchWithFlag(String url, int sourceType, boolean force) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_12;
        params.sourceType = sourceType;
        String finalUrl = SearchUrlBuilder.buildSearchUrl(params, true, false);
        if (TextUtils.isEmpty(finalUrl)) {
            return;
        }
        if (force || finalUrl.contains(PREFETCH_MARK)) {
            preload(finalUrl);
        }
    }

    private static void preload(String url) {
        TurboManager turboManager = TurboManager.getInstance();
        if (!turboManager.hasPreloadUrl(url)) {
            turboManager.preloadSearch(url);
        }
    }
}
