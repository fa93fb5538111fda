/*
 * Adapts the CMS base matcher to one CMS key and one data class, both fixed at construction, so
 * the manager can register several CMS sources that differ only in these two values.
 */
package app.search.direct;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.searchpage.direct.cms.BaseCmsDirectMatcher;

public class CmsDirectSource extends BaseCmsDirectMatcher<BaseCMSBizData> {

    final String cmsKey;
    final Class bizClass;

    /**
     * The manager argument is accepted but not stored.
     */
    CmsDirectSource(DirectSearchManager directSearchManager, String key, Class clz) {
        cmsKey = key;
        bizClass = clz;
    }

    @Override
    protected Class<BaseCMSBizData> getDataClass() {
        return bizClass;
    }

    @Override
    protected String getCmsKey() {
        return cmsKey;
    }
}
