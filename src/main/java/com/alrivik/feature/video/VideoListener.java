package com.alrivik.feature.video;

/**
 * Hears the playback lifecycle of a shell video player: it started, stopped, played to the end or
 * was closed. Each call carries the player's view.
 */
public interface VideoListener {

    void onStart(VideoViewApi videoViewApi);

    void onStop(VideoViewApi videoViewApi);

    void onComplete(VideoViewApi videoViewApi);

    void onClose(VideoViewApi videoViewApi);
}
