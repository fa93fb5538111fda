package config;

import cms.CmsConfig;

/**
 * Remote switches of the word result window.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    /**
     * Whether a translate result shows the picture as it is when the result opens (taken anew by
     * its image key) rather than the one handed over; on unless switched off remotely.
     */
    public static boolean isLatestImageEnabled() {
        return "1".equals(CmsConfig.getCmsString("cms_word_result_latest_image", "1"));
    }
}
