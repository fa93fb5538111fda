/*
 * Asks the model singleton to match a search term and returns the matched entry's link, or null
 * when nothing matches.
 */
package app.search.direct;

import com.alrivik.feature.searchpage.direct.cms.LinkSearchDirectData;
import com.alrivik.feature.searchpage.direct.cms.LinkSearchDirectModel;

public class CmsDirectMatcher implements DirectMatcher {

    @Override
    public String matchDirect(String key) {
        final LinkSearchDirectData directData = LinkSearchDirectModel.getInstance().match(key);
        return directData != null ? directData.link : null;
    }
}
