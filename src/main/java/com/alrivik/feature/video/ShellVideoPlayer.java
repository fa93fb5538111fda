/*
 * Adapts a MediaPlayer to VideoPresenterApi. Most calls forward straight to the player, some go as
 * numbered player messages, and the rest change the player's callback data or core. Beside the
 * player it keeps a pending bundle of title and page URL, a list of destroy listeners and a
 * background-play flag. setTitleAndPageUri fills the bundle and openVideo consumes it, so callers
 * set the title and page before openVideo for them to travel with that video.
 */
package com.alrivik.feature.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import message.FeedbackObserver;
import message.MessageBundle;
import mvp.Presenter;

public class ShellVideoPlayer implements VideoPresenterApi {

    /**
     * destroy calls these in insertion order; duplicates are kept, so a listener added twice runs
     * twice.
     */
    private List<VideoViewApi.PresenterDestroyListener> listeners = new ArrayList<>();

    /**
     * Protected so that subclasses using the no-argument constructor can assign it; every
     * forwarding method dereferences it.
     */
    protected MediaPlayer player;

    private VideoPlayerHost presenter;

    /**
     * Pending title and page URL for the next video. Every openVideo and restoreState clears it, so
     * these values apply to one video only.
     */
    private Bundle extras;

    /** Set by the presenter for over-system floating windows, which keep playing in background. */
    private boolean backgroundPlay;

    public ShellVideoPlayer(Context context, FeedbackObserver observer, Integer playerId, boolean useContainer,
                      int decodeMode, int pageFlag) {
        player = new MediaPlayer(context, observer, playerId, useContainer, decodeMode, pageFlag);
        extras = new Bundle();
    }

    @Override
    @DebugLog
    public void setTitleAndPageUri(String title, String pageUri) {
        extras.putString("title", title);
        extras.putString("pageUrl", pageUri);
        // The values reach the player now and also stay pending in extras for the next openVideo.
        player.setTitleAndPageUri(title, pageUri);
    }

    /**
     * Leaves player null, so a subclass must assign it before calling any method that uses it.
     */
    protected ShellVideoPlayer() {
        extras = new Bundle();
    }

    @Override
    public boolean handleMessage(int code, MessageBundle args, MessageBundle kwargs) {
        // Returns whatever the player reports for the message.
        return player.handleMessage(code, args, kwargs);
    }

    @Override
    public void setResolutions(List<Resolution> resolutions) {
        player.setResolutionList(resolutions);
    }

    @Override
    public void setMuted(boolean mute) {
        player.setSurfaceVisible(mute);
    }

    @Override
    public void setLoading(boolean fullScreen) {
        player.setAutoPlay(fullScreen);
    }

    @Override
    @DebugLog
    public void stop() {
        player.stopPlayback();
    }

    @Override
    @DebugLog
    public void pause() {
        player.pausePlayback();
    }

    @Override
    public void pausePlayback() {
        // Unlike pause, this goes as message 10053 and the message result is dropped.
        player.handleMessage(10053, null, null);
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @Override
    @DebugLog
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    @DebugLog
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public String getTitle() {
        return player.getTitle();
    }

    @Override
    @DebugLog
    public boolean isPlaying() {
        return player.isPlayingNow();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getCurrentIndex() {
        return player.getPlayerId();
    }

    @Override
    public boolean isVideo() {
        return player.isVideo();
    }

    @Override
    public void release() {
        // Sends message 20001 only; it neither runs the destroy listeners nor calls
        // player.destroy, which destroy does.
        player.handleMessage(20001, null, null);
    }

    @Override
    @DebugLog
    public void start() {
        player.startPlayback();
    }

    @Override
    public void dismiss() {
        player.updateSurface();
    }

    @Override
    @DebugLog
    public void seekTo(int msec) {
        player.seekToPosition(msec);
    }

    @Override
    public void hideControls() {
        player.handleMessage(10002, null, null);
    }

    @Override
    public void showPlayer() {
        player.suspendPlayer();
    }

    @Override
    @DebugLog
    public void exitFullScreen() {
        player.exitFullScreen();
    }

    @Override
    public void refreshView() {
        player.resetSpeed();
    }

    @Override
    @DebugLog
    public void stopPlayback() {
        player.reattachSurface();
    }

    @Override
    public void setPlayerStatus(int status) {
        player.setStartPosition(status);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The presenter must be a non-null VideoPlayerHost; a presenter of another type fails the
        // cast below at the latest.
        Logger2.checkNotNull(presenter);
        Logger2.checkArgument(presenter instanceof VideoPlayerHost);
        this.presenter = (VideoPlayerHost) presenter;
    }

    @Override
    @DebugLog
    public View getView() {
        return player.getPlayerView();
    }

    @Override
    @DebugLog
    public void openVideo(String videoPath, Map<String, String> headers) {
        // Title and page URL set earlier are handed over together with the new video URL.
        if (extras.containsKey("pageUrl") && extras.containsKey("title")) {
            extras.putString("videoUrl", videoPath);
            player.resetPlayData();
            player.switchVideo(extras);
        }
        // Cleared whether or not a switch happened, so a half pair, such as a title without a page
        // URL, is dropped too.
        extras.clear();
        // applyOptions runs on every call, with or without the switch above.
        player.applyOptions(videoPath, headers);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The given bundle is used as the switch data; clearing extras afterwards stops an older
        // title and page from joining the next openVideo.
        player.switchVideo(bundle);
        extras.clear();
    }

    @Override
    public void addDestroyListener(VideoViewApi.PresenterDestroyListener listener) {
        listeners.add(listener);
    }

    @Override
    @DebugLog
    public void destroy() {
        // size() is read again on each pass, so a listener added during notification is called as
        // well; null entries are skipped.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onDestroy();
            }
        }
        // The list is cleared before the player is destroyed, so a second destroy notifies nobody.
        listeners.clear();
        player.destroy();
    }

    @Override
    public List<View> findViewById(int viewId) {
        return player.findViewById(viewId);
    }

    @Override
    public void toggleLayout() {
        player.handleMessage(20002, null, null);
    }

    @Override
    public void setSubtitle(String filePath) {
        player.setReferrer(filePath);
    }

    @Override
    public String getCurrentSubtitle() {
        return player.getDecoderName();
    }

    @Override
    public void setResolution(Resolution resolution) {
        player.setResolution(resolution);
    }

    @Override
    public void setAudioTrack(@NonNull VideoAnthologyVideoInfo.Audio info) {
        player.setAudioInfo(info);
    }

    @Override
    public VideoAnthologyVideoInfo.Audio getAudioTrack() {
        return player.getAudioInfo();
    }

    @Override
    public Resolution getCurrentResolution() {
        return player.getResolution();
    }

    @Override
    public List<Resolution> getResolutions() {
        return player.getResolutionList();
    }

    @Override
    public String getSourceUrl() {
        return player.getPageUrl();
    }

    @Override
    public void setControlsVisible(boolean visible) {
        player.setDisplayFlag(visible);
    }

    @Override
    public void onThemeChanged() {
        player.onThemeChanged();
    }

    @Override
    public void setProgress(int progress) {
        player.setCachedDuration(progress);
    }

    @Override
    public PlayerCallBackData getPlayerCallBackData() {
        return player.getPlayerCallBackData();
    }

    @Override
    public String getPlayUrl() {
        return player.getVideoUrl();
    }

    @Override
    public VideoPlayerCore getPlayerCore() {
        return player.getVideoPlayer();
    }

    @Override
    public boolean isFullScreen2() {
        return player.isPlaybackReady();
    }

    @Override
    public int getDuration2() {
        return player.getPlayedTime();
    }

    @Override
    public boolean isPlaying3() {
        return player.isLocked();
    }

    @Override
    public boolean hasAudioChannel() {
        return player.hasAudioChannel();
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public boolean isBackgroundPlayEnabled() {
        // false until setBackgroundPlay changes it; nothing else in this class writes the flag.
        return backgroundPlay;
    }

    @Override
    public void setBackgroundPlay(boolean enabled) {
        backgroundPlay = enabled;
    }

    @Override
    public void onEnterMini() {
        // The mini window is entered through a player message, unlike the little and full-screen
        // entries below, which edit the callback data directly.
        player.handleMessage(MediaPlayer.MSG_ENTER_MINI, null, null);
    }

    /** Like the mini window, but the display status is the little floating one. */
    @Override
    public void onEnterLittle() {
        PlayerCallBackData data = player.getPlayerCallBackData();
        // Floating mode is set before the status is published, so whatever the notification
        // reaches already sees floating set.
        data.setFloatingMode(true);
        data.setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus.FloatingLittle);
    }

    @Override
    public void onEnterFullScreen() {
        PlayerCallBackData data = player.getPlayerCallBackData();
        // Same order as in onEnterLittle: the flag first, then the notifying status change.
        data.setFullScreen(true);
        data.setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus.FullScreen);
    }

    /** Only a player showing as the floating audio window changes: it is no longer floating. */
    @Override
    public void exitAudioMode() {
        PlayerCallBackData data = player.getPlayerCallBackData();
        if (data.getDisplayStatus() == MediaPlayerStateData.DisplayStatus.FloatingAudio) {
            data.setFloatingMode(false);
            // The player returns to MiniScreen; any other display status is left as it is.
            data.setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus.MiniScreen);
        }
    }

    @Override
    public void setLocalVideoPath(String localVideoPath) {
        // The controller passes the same value as the core's audio play-URL option.
        VideoPlayerCore core = player.getVideoPlayer();
        if (core != null) {
            core.setOption("rw.instance.set_audio_play_url", localVideoPath);
        }
    }
}
