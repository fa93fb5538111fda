/*
 * Contract for a video view that joins player view callbacks, player event listening and
 * VideoPlayerEvent. It adds methods for title and loading state, overlays and controls, resolution
 * lists, full-screen and video mode or size, playback control and queries, state restore, audio
 * tracks and theme changes.
 */
package com.alrivik.feature.video;

import android.os.Bundle;
import android.view.View;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;

import java.util.List;

import playercallback.PlayerViewCallback;
import playerevent.PlayerEventListener;

public interface VideoViewInterface extends PlayerViewCallback, PlayerEventListener, VideoPlayerEvent {

    void setTitle(String title);

    void releasePlayer();

    void setLoading(boolean loading);

    void dismissPlayerOverlay();

    String getVideoUrl();

    List<Resolution> getResolutionList();

    Resolution getCurrentResolution();

    void setResolutionList(List<Resolution> resolutions);

    boolean isFullScreen();

    void setVideoMode(int videoMode);

    void setVideoSize(int videoSize);

    void showControls();

    void hideControls();

    void setFullScreen(boolean fullScreen);

    void setResolution(Resolution resolution);

    /**
     * Returns a list of views for an id rather than a single view.
     */
    List<View> findViewById(int id);

    void onPlayerReady();

    void pausePlayback();

    void refreshPlayer();

    void setMuted(boolean muted);

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    String getTitle();

    String getFilePath();

    void restoreState(Bundle state);

    /**
     * The audio track is marked non-null, so callers must not pass null.
     */
    void setAudioTrack(@NonNull VideoAnthologyVideoInfo.Audio audioTrack);

    PlayerCallBackData getPlayerCallBackData();

    boolean isVideo();

    String getVideoSource();

    int getVideoWidth();

    int getVideoHeight();

    VideoAnthologyVideoInfo.Audio getAudioTrack();

    void onThemeChanged();
}
