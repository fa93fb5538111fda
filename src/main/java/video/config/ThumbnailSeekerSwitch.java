/*
 * Function0 that, on each invoke, returns the value UrlUtils.getConfigValue gives for the
 * thumbnail seeker feature key.
 */
package video.config;

import util.UrlUtils;

import kotlin.jvm.functions.Function0;

public final class ThumbnailSeekerSwitch implements Function0 {
    @Override
    public final Object invoke() {
        return UrlUtils.getConfigValue("ro.global.feature.thumbnail_seeker");
    }
}
