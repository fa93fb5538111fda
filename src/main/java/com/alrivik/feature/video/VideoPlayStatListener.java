/*
 * Reports each of the four video lifecycle callbacks as a named event on the EventBus with an
 * empty map and a null last argument; the VideoViewApi argument is not used.
 */
package com.alrivik.feature.video;

import java.util.HashMap;

import events.EventBus;

public class VideoPlayStatListener implements VideoListener {
    @Override
    public void onStart(VideoViewApi videoViewApi) {
        EventBus.getInstance().post("VideoPlay_onStart", new HashMap<>(), null);
    }

    @Override
    public void onStop(VideoViewApi videoViewApi) {
        EventBus.getInstance().post("VideoPlay_onStop", new HashMap<>(), null);
    }

    @Override
    public void onComplete(VideoViewApi videoViewApi) {
        EventBus.getInstance().post("VideoPlay_onComplete", new HashMap<>(), null);
    }

    @Override
    public void onClose(VideoViewApi videoViewApi) {
        EventBus.getInstance().post("VideoPlay_onClose", new HashMap<>(), null);
    }
}
