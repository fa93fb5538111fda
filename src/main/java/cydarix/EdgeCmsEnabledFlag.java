/*
 * Supplies the CMS boolean "cms_edge_cms_enable" as a zero-argument function, defaulting to false
 * when unset.
 */
package cydarix;

import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

public final class EdgeCmsEnabledFlag implements Function0 {
    @Override
    public final Object invoke() {
        return CmsConfig.getBoolean("cms_edge_cms_enable", false);
    }
}
