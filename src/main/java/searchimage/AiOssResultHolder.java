/*
 * Mutable holder for a map from AI OSS callback responses to search result items. The setter
 * accepts any SearchResultItem subtype as values.
 */
package searchimage;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import searchitem.SearchResultItem;

public final class AiOssResultHolder {

    @Nullable
    private Map<AIOssCallbackResponse, ? extends SearchResultItem> results;

    @Nullable
    public final Map<AIOssCallbackResponse, SearchResultItem> getResults() {
        // Unchecked cast away from the wildcard type; the same map instance is returned.
        return (Map<AIOssCallbackResponse, SearchResultItem>) this.results;
    }

    public final void setResults(@Nullable Map<AIOssCallbackResponse, ? extends SearchResultItem> map) {
        this.results = map;
    }
}
