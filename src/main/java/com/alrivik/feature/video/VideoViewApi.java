package com.alrivik.feature.video;

import android.view.View;

import java.util.Map;

/**
 * View-level player operations used by callers that hold only a view reference.
 */
public interface VideoViewApi {

    void addDestroyListener(PresenterDestroyListener listener);

    void destroy();

    boolean hasAudioChannel();

    void exitFullScreen();

    void openVideo(String videoPath, Map<String, String> headers);

    void stopPlayback();

    VideoPlayerCore getPlayerCore();

    View getView();

    void stop();

    void pause();

    void prepareAsync();

    boolean isFullScreen();

    void seekTo(int msec);

    void start();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    void setTitleAndPageUri(String title, String sourceUrl);

    /**
     * ShellVideoPlayer calls this from destroy, before the player itself is destroyed.
     */
    interface PresenterDestroyListener {
        void onDestroy();
    }

}
