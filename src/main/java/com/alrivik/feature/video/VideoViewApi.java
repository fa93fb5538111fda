/*
 * Describes the operations a video view offers: opening and controlling playback, full-screen
 * state, reaching its player core and view, and forwarding numbered player messages. Destroy
 * listeners added here are tied to destroy.
 */
package com.alrivik.feature.video;

import android.view.View;

import java.util.Map;

import message.MessageBundle;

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

    /** Passes a player message (e.g. 10320, the reward-ad status change) to the view's player. */
    boolean handleMessage(int what, MessageBundle args, MessageBundle result);

    /**
     * ShellVideoPlayer calls each registered non-null listener of this type once during destroy,
     * then clears its list.
     */
    interface PresenterDestroyListener {
        void onDestroy();
    }

}
