package app.video.effect;

import cms.CmsConfig;
import video.effect.GuideImageConfig;

/**
 * The CMS side of the video enhancement ("smart cinema"): whether it is switched on, the extra
 * parameters of the v1 filter, and the guide images shown before it is first used.
 */
final class BannerChangeListener {

    private BannerChangeListener() {
    }

    static final class Config {

        static final Config instance = new Config();

        private Config() {
        }

        /** The CMS switch of the feature; off unless the CMS turns it on. */
        boolean isSwitchOn() {
            return CmsConfig.getBoolean("intelligent_cinema_enable", false);
        }

        /** The extra parameters appended to the v1 filter's settings; "" when none. */
        String getParams() {
            return CmsConfig.getString("intelligent_cinema_filter_params", "");
        }

        /** The local path of the landscape guide image; "" until it is downloaded. */
        String getHorizontalGuideUrl() {
            GuideImageConfig guide = GuideImageConfig.getInstance();
            guide.ensureLoaded();
            return guide.getHorizontalImagePath();
        }

        /** The local path of the portrait guide image; "" until it is downloaded. */
        String getVerticalGuideUrl() {
            GuideImageConfig guide = GuideImageConfig.getInstance();
            guide.ensureLoaded();
            return guide.getVerticalImagePath();
        }
    }
}
