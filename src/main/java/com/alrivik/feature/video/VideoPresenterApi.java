package com.alrivik.feature.video;

import android.os.Bundle;
import android.view.View;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;

import java.util.List;

import message.FeedbackObserver;
import locator.BaseView;

/**
 * The presenter contract held by VideoPauseGuideChecker. It joins the BaseView, FeedbackObserver
 * and VideoViewApi roles with playback, resolution, subtitle, audio and layout controls.
 */
public interface VideoPresenterApi extends BaseView, FeedbackObserver, VideoViewApi {
    PlayerCallBackData getPlayerCallBackData();

    void dismiss();

    void pausePlayback();

    void restoreState(Bundle bundle);

    String getPlayUrl();

    String getCurrentSubtitle();

    int getVideoHeight();

    String getSourceUrl();

    List<Resolution> getResolutions();

    void setResolutions(List<Resolution> resolutions);

    void refreshView();

    void setResolution(Resolution resolution);

    Resolution getCurrentResolution();

    int getDuration2();

    int getVideoWidth();

    boolean isPlaying3();

    void setSubtitle(String subtitle);

    List<View> findViewById(int id);

    /**
     * Per its annotation, the audio track must not be null.
     */
    void setAudioTrack(@NonNull VideoAnthologyVideoInfo.Audio audio);

    VideoAnthologyVideoInfo.Audio getAudioTrack();

    void setLoading(boolean loading);

    void setProgress(int progress);

    void toggleLayout();

    boolean isFullScreen2();

    void setMuted(boolean muted);

    int getCurrentIndex();

    String getTitle();

    void hideControls();

    void setControlsVisible(boolean visible);

    boolean isVideo();

    void showPlayer();

    void setPlayerStatus(int status);

    void onThemeChanged();

    void release();

    /** Whether this player keeps playing once the app goes to the background. */
    boolean isBackgroundPlayEnabled();

    void setBackgroundPlay(boolean enabled);

    /** Hands the player the local file path that goes with the video (its audio play URL). */
    void setLocalVideoPath(String localVideoPath);

    /** The shell became a floating mini window. */
    void onEnterMini();

    /** The shell became a small floating (little) window. */
    void onEnterLittle();

    /** The shell went full screen. */
    void onEnterFullScreen();

    /** The shell leaves the floating audio mode for another mode. */
    void exitAudioMode();
}
