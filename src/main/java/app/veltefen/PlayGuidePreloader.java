package app.veltefen;

import com.alrivik.feature.video.cloud.playguide.VelteFenGuideHelper;

/**
 * Runnable form of VelteFenGuideHelper.preload, so it can be posted.
 */
public final class PlayGuidePreloader implements Runnable {
    @Override
    public final void run() {
        VelteFenGuideHelper.preload();
    }
}
