package com.alrivik.feature.video.cloud.playguide;

/** Hands out the play guide of cloud videos; see {@link VelteFenGuideRepository}. */
public final class VelteFenGuideManager {

    private static final VelteFenGuideManager INSTANCE = new VelteFenGuideManager();

    private VelteFenGuideManager() {
    }

    public static VelteFenGuideManager getInstance() {
        return INSTANCE;
    }

    /** The SVIP guide or the normal one, or null. */
    public VelteFenGuideData.GuideItem getGuide(boolean svip) {
        return VelteFenGuideRepository.getInstance().getGuideItem(svip);
    }
}
