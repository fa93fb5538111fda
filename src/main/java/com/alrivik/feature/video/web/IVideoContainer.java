package com.alrivik.feature.video.web;

/**
 * A window or view that holds web pages and can show their videos full screen; its full-screen
 * key handling and video events can be reached from outside.
 */
public interface IVideoContainer {

    /** The key handling of a full-screen video. */
    interface FullScreenKeyEvent {
        void exitFullScreen();
    }

    /** The life-cycle events of the container's videos. */
    interface VideoEvent {
        void onPause();

        void onResume();
    }

    /** Shows the video full screen or back in the page, in the given screen orientation. */
    void setFullScreen(boolean fullScreen, int orientation);

    FullScreenKeyEvent getVideoFullScreenKeyEvent();

    VideoEvent getVideoEvent();
}
