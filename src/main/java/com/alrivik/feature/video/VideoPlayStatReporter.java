/*
 * Listener that reports each video start, stop, completion and close as a StatManager event with
 * an empty parameter map.
 */
package com.alrivik.feature.video;

import java.util.HashMap;

import statmanager.StatManager;

/**
 * 视频统计信息上报
 */
public class VideoPlayStatReporter implements VideoListener {

    @Override
    public void onStart(VideoViewApi event) {
        // The event argument is not read; each call sends a new empty HashMap and null as the
        // third argument.
        StatManager.getInstance().onEvent("VideoPlay_onStart", new HashMap<>(), null);
    }

    @Override
    public void onStop(VideoViewApi event) {
        StatManager.getInstance().onEvent("VideoPlay_onStop", new HashMap<>(), null);
    }

    @Override
    public void onComplete(VideoViewApi event) {
        StatManager.getInstance().onEvent("VideoPlay_onComplete", new HashMap<>(), null);
    }

    @Override
    public void onClose(VideoViewApi event) {
        StatManager.getInstance().onEvent("VideoPlay_onClose", new HashMap<>(), null);
    }
}
