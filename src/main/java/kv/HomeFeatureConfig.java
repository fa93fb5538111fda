package kv;

import cms.CmsConfig;

/**
 * The scan home's feature switch (CMS "cms_sk_home_feature_enable", off by default). While it is
 * off the home presenter announces the ready home window on the message bus.
 */
public final class HomeFeatureConfig {

    public static final HomeFeatureConfig instance = new HomeFeatureConfig();

    private HomeFeatureConfig() {
    }

    public boolean isEnabled() {
        return CmsConfig.getBoolean("cms_sk_home_feature_enable", false);
    }
}
