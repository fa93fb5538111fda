package com.alrivik.feature.video.player;

import com.uc.apollo.widget.VideoView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out the media controller of a video view: one PlayerMediaController per view, created on
 * first request and dropped with the view (the views are held weakly).
 */
public final class AiModelConfigManager {

    private static final AiModelConfigManager INSTANCE = new AiModelConfigManager();

    private final Map<VideoView, PlayerMediaController> controllers = new WeakHashMap<>();

    private AiModelConfigManager() {
    }

    public static AiModelConfigManager getInstance() {
        return INSTANCE;
    }

    /** The controller of the given view; null only for a null view. */
    public synchronized PlayerMediaController getMediaController(VideoView videoView) {
        if (videoView == null) {
            return null;
        }
        PlayerMediaController controller = controllers.get(videoView);
        if (controller == null) {
            controller = new PlayerMediaController(videoView);
            controllers.put(videoView, controller);
        }
        return controller;
    }
}
