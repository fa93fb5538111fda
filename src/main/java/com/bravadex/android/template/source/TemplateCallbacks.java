package com.bravadex.android.template.source;

import java.util.Map;

/**
 * What a template data source provides: the cached page, a page from the network, and the next
 * page; and the callbacks its loads report to.
 */
public interface TemplateCallbacks {

    /** The page stored in the cache, or an error resource when there is none. */
    TemplateResource getCache();

    /** Requests a page from the network with the extra {@code params}; null adds none. */
    TemplateResource getNetData(Map<String, String> params);

    /** The next page; a source without pages has none. */
    default TemplateResource getMoreData() {
        return TemplateResource.empty();
    }

    /**
     * Receives the result of a load. Implementations override one of the two methods; each
     * hands the result to the other.
     */
    interface LoadCallback {
        default void onLoaded(TemplateResource resource) {
            onResult(resource);
        }

        default void onResult(TemplateResource resource) {
            onLoaded(resource);
        }
    }

    /** Receives the result of a load made in a feed mode. */
    interface ModeListener {
        void onModeLoaded(int feedMode, TemplateResource resource);
    }
}
