package com.alrivik.feature.video.cloud.playguide;

/** Loads the play guides of cloud videos and hands them out; see {@link VelteFenGuideRepository}. */
public final class PlayGuideManager {

    private static final PlayGuideManager INSTANCE = new PlayGuideManager();

    private PlayGuideManager() {
    }

    public static PlayGuideManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        VelteFenGuideRepository.getInstance().load();
    }

    public VelteFenGuideData.GuideItem getGuideData(boolean svip) {
        return VelteFenGuideRepository.getInstance().getGuideItem(svip);
    }
}
