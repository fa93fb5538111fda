package com.alrivik.feature.homepage.operation.ainavilottie;

/**
 * Whether the home toolbar's animation should play again when the user comes back from the AI
 * chat. The tree names no remote switch for it, so it is off until set.
 */
public final class AiNaviLottieManager {

    public static final AiNaviLottieManager INSTANCE = new AiNaviLottieManager();

    private volatile boolean needReplay;

    private AiNaviLottieManager() {
    }

    public boolean needReplay() {
        return needReplay;
    }

    public void setNeedReplay(boolean needReplay) {
        this.needReplay = needReplay;
    }
}
