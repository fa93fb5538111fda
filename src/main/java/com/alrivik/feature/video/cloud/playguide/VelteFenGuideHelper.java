package com.alrivik.feature.video.cloud.playguide;

/** Static access to the play guides of cloud videos; see {@link VelteFenGuideRepository}. */
public final class VelteFenGuideHelper {

    private VelteFenGuideHelper() {
    }

    /** Loads the guides ahead of their first use. */
    public static void preload() {
        VelteFenGuideRepository.getInstance().load();
    }

    /** The normal play guide, or null. */
    public static VelteFenGuideData.GuideItem getGuideData() {
        return VelteFenGuideRepository.getInstance().getGuideItem(false);
    }
}
