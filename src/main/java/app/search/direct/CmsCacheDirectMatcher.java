/*
 * Looks up a search term in the link map held by the provider singleton, returning null when the
 * map is absent or lacks the term.
 */
package app.search.direct;

import com.alrivik.feature.searchpage.direct.cms.DirectLinkMapProvider;

import java.util.Map;

public class CmsCacheDirectMatcher implements DirectMatcher {

    @Override
    public String matchDirect(String key) {
        Map<String, String> data = DirectLinkMapProvider.getInstance().getLinkMap();
        return data != null && data.containsKey(key) ? data.get(key) : null;
    }
}
