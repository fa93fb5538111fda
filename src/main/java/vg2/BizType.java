package vg2;

import playback.CacheStatus;

/**
 * The play types of the AI studio's players: the template detail page plays its videos as a native
 * page's video.
 */
public final class BizType {
    public static final CacheStatus DETAIL = CacheStatus.NATIVE;

    private BizType() {
    }
}
