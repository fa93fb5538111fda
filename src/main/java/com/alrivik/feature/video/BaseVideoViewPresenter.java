package com.alrivik.feature.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ApolloConditionHandler;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.bgplay.VideoBgPlayManager;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.uc.mirror.CastMediaInfo;
import com.uc.mirror.ProjManager;
import com.uc.mirror.ProjectionDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.video.audiotrack.VideoAudioTrackInfo;
import mediainfo.MetaDataReader;
import message.FeedbackObserver;
import message.MessageBundle;
import playback.CacheStatus;
import playback.CacheStatusExtra;
import playeroption.PlayerOptionHelper;

/**
 * Base of the video presenters: holds the player view a presenter drives, the window and player
 * ids it is bound to, the play type it was opened with and the episodes it shows. Players report
 * back to it as their {@link FeedbackObserver}; subclasses react through the protected hooks.
 */
public abstract class BaseVideoViewPresenter implements FeedbackObserver {

    /** Called once a resolution's play URL is known (or could not be had; resultCode tells why). */
    public interface ResolutionCallback {
        void onResolutionSelected(Resolution resolution, int resultCode);
    }

    /** Carries the presenter into the shell tasks (help page, send-to-PC dialog). */
    public static class ShellCallback {
        public final BaseVideoViewPresenter presenter;

        public ShellCallback(BaseVideoViewPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /** Carries the presenter into the mutual-transfer tasks. */
    public static class TorneVoCallback {
        public final BaseVideoViewPresenter presenter;

        public TorneVoCallback(BaseVideoViewPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /** Carries the presenter into the speed-up task. */
    public static class SpeedupCallback {
        public final BaseVideoViewPresenter presenter;

        public SpeedupCallback(BaseVideoViewPresenter presenter) {
            this.presenter = presenter;
        }
    }

    public final Context context;
    public final WindowManager2 windowManager;
    public final CacheStatus cacheStatus;
    public final CacheStatusExtra cacheStatusExtra;
    /** Where the play was started from (the "from" code the controller passes). */
    public final int scene;
    public final String startFrom;
    public final Map initParams;

    /** The player view this presenter drives; null until one is bound. */
    public VideoPresenterApi player;
    /** The player id; the controller keys its presenters by it. */
    public int resolutionCode;
    public int windowId;
    public ShellMode shellMode;
    public EpisodesInfo episodesInfo;
    public EpisodesItemInfo currentEpisode;
    public ApolloConditionHandler apolloConditionHandler;
    /** Stat values the controller hands over; forwarded with the play request. */
    public Map<String, String> extraStatParams;
    /** Set once playback was handed to the shell player. */
    public boolean paused;
    protected MediaPlayerStateData.ProjStatus projStatus = MediaPlayerStateData.ProjStatus.Idle;
    /** Set while a resolution switch is under way. */
    protected boolean resolutionSwitching;

    public BaseVideoViewPresenter(Context context, WindowManager2 windowManager, CacheStatus cacheStatus,
                                  CacheStatusExtra cacheStatusExtra, int scene, int resolutionCode,
                                  String startFrom, Map initParams) {
        this.context = context;
        this.windowManager = windowManager;
        this.cacheStatus = cacheStatus;
        this.cacheStatusExtra = cacheStatusExtra;
        this.scene = scene;
        this.resolutionCode = resolutionCode;
        this.startFrom = startFrom;
        this.initParams = initParams;
    }

    /** Binds the player view this presenter drives. */
    public void bindPlayer(VideoPresenterApi player) {
        this.player = player;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    /** Player messages go to the presenter first; this base handles none of its own. */
    @Override
    public boolean handleMessage(int messageId, MessageBundle params, MessageBundle result) {
        return false;
    }

    public String getPlayUrl() {
        return player != null ? player.getPlayUrl() : null;
    }

    public boolean isFullScreenMode() {
        return player != null && player.isFullScreen();
    }

    boolean isPlayerPaused() {
        return player == null
                || player.getPlayerCallBackData().getPlayStatus() == PlayerCallBackData.PlayStatus.PAUSED;
    }

    protected void setShellMode(ShellMode shellMode) {
        this.shellMode = shellMode;
    }

    /** Switches to the given mode unless the presenter is in it already. */
    void onShellModeChanged(ShellMode shellMode) {
        if (this.shellMode != shellMode) {
            setShellMode(shellMode);
        }
    }

    protected void setResolution(Resolution resolution) {
        if (player != null) {
            player.setResolution(resolution);
        }
    }

    /** The user picked a resolution; subclasses may defer or check it first. */
    public void onResolutionSelected(Resolution resolution) {
        setResolution(resolution);
    }

    /** Applies a resolution without the checks a subclass adds to onResolutionSelected. */
    public void applyResolutionDirectly(Resolution resolution) {
        setResolution(resolution);
    }

    /** A resolution whose play URL is known is applied. */
    void applyResolution(Resolution resolution) {
        onResolutionSelected(resolution);
    }

    /** Applies a resolution again after the audio track changed. */
    void applyResolution2(Resolution resolution) {
        applyResolutionDirectly(resolution);
    }

    /**
     * Stores the track as the selected Dolby audio (audio mode 2) and hands it to the player; with
     * reload the current resolution is set again so the new track plays.
     */
    public void applyAnthologyAudio(VideoAnthologyVideoInfo.Audio audio, boolean reload) {
        if (player == null || audio == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        data.setSelectedAudio(audio);
        data.setAudioMode(2);
        player.setAudioTrack(audio);
        if (reload) {
            Resolution current = player.getCurrentResolution();
            if (current != null) {
                setResolution(current);
            }
        }
    }

    void setEpisodes(EpisodesInfo episodesInfo, EpisodesItemInfo episodesItemInfo) {
        this.episodesInfo = episodesInfo;
        this.currentEpisode = episodesItemInfo;
    }

    public void onEpisodeSelected(EpisodesInfo episodesInfo, EpisodesItemInfo episodesItemInfo) {
        setEpisodes(episodesInfo, episodesItemInfo);
    }

    /** Makes the given anthology the one the player shows. */
    public void switchAnthology(VideoAnthologyInfo info) {
        if (player != null) {
            player.getPlayerCallBackData().setAnthologyInfo(info);
        }
    }

    /** Puts the page's episodes on the player; the current ones are kept when none are given. */
    public void updateEpisodes(List episodes, EpisodesInfo episodesInfo, EpisodesItemInfo episodesItemInfo) {
        if (player != null && episodes != null) {
            player.getPlayerCallBackData().setEpisodeList(episodes);
        }
        if (episodesInfo != null || episodesItemInfo != null) {
            setEpisodes(episodesInfo, episodesItemInfo);
        }
    }

    /** Ends this presenter: the subclass cleans up first, then the player is released. */
    public void destroy() {
        onDestroy();
        releasePlayer();
    }

    /** Ends this presenter when its window goes away. */
    public void release() {
        destroy();
    }

    /** The presenter's window is on screen again: the player view is shown. */
    public void windowDisplay() {
        if (player != null) {
            player.showPlayer();
        }
    }

    /** The page the video plays on; the controller matches it with window and page URLs. */
    public String getVideoId() {
        return player != null ? player.getSourceUrl() : null;
    }

    protected void onDestroy() {
        if (apolloConditionHandler != null) {
            apolloConditionHandler.reset();
        }
    }

    protected void onPlayStart() {
        paused = false;
    }

    protected void onFullScreenChanged(boolean entered) {
        showStatusBar(!entered);
    }

    protected void onProjStatusChanged(MediaPlayerStateData.ProjStatus status) {
        this.projStatus = status;
        if (player != null) {
            player.getPlayerCallBackData().setProjectingAndNotify(status == MediaPlayerStateData.ProjStatus.Projecting);
        }
    }

    /** Tells the progress listeners the current position against the given duration. */
    protected void reportPlayProgress(int duration) {
        if (player == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        data.updateProgress(false, true, false, data.getCurrentPosition(), duration, false);
    }

    /** Replaces the anthology list the player shows and marks the current episode in it. */
    void updateAnthologyList(List list, int currentEpisode) {
        if (player == null || list == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        data.setAnthologyList(list);
        data.setCurrentEpisode(currentEpisode);
    }

    void selectAnthology(List list, int currentEpisode) {
        updateAnthologyList(list, currentEpisode);
    }

    /**
     * Puts a page's anthology on the player: the list, and the item now playing, marked by its
     * place in the list (the current mark stays when the item is not in it).
     */
    void selectAnthology(List list, VideoAnthologyInfo current) {
        if (player == null || list == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        if (current != null) {
            data.setAnthologyInfo(current);
        }
        int index = current != null ? list.indexOf(current) : -1;
        updateAnthologyList(list, index >= 0 ? index : data.getCurrentEpisode());
    }

    void refreshUi() {
        if (player != null) {
            player.refreshView();
        }
    }

    void setResolutionSwitching(boolean switching) {
        this.resolutionSwitching = switching;
    }

    /** A resolution switch has finished: the player now plays that resolution. */
    void onResolutionSwitched(Resolution resolution) {
        setResolutionSwitching(false);
        if (player == null || resolution == null) {
            return;
        }
        player.getPlayerCallBackData().setCurrentResolution(resolution);
        refreshUi();
    }

    /**
     * Plays the sound effect: the core gets its effect id ("rw.instance.aem_effects") and the data
     * records it. Unless silent, a change the user made is shown with the effect's name.
     */
    void switchAudioEffect(AudioEffect effect, AudioEffect target, boolean changed, String tag, boolean silent,
                           boolean restart, boolean last) {
        if (player == null || effect == null) {
            return;
        }
        player.getPlayerCallBackData().setAudioEffect(effect);
        PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.aem_effects", effect.getEffect());
        if (changed && !silent) {
            ToastManager.getInstance().showToast(effect.getDesc(), 0);
        }
    }

    /** Selects the subtitle whose track index (as text) is given, as the subtitle panel does. */
    void selectSubtitle(String index) {
        if (player == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        List<VideoSubtitleInfo> subtitles = data.getSubtitleList();
        if (subtitles == null) {
            return;
        }
        for (VideoSubtitleInfo subtitle : subtitles) {
            if (subtitle != null && String.valueOf(subtitle.index).equals(index)) {
                data.setSelectedSubtitleInfo(subtitle);
                player.handleMessage(300032, null, null);
                return;
            }
        }
    }

    /**
     * Plays the given audio track: the core selects it by index ("rw.instance.select_audio") and
     * the data records it; a switch the user asked for is counted.
     */
    void switchAudioTrack(VideoAudioTrackInfo track, boolean userSwitch) {
        if (player == null || track == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        data.setCurrentAudioTrack(track);
        if (userSwitch) {
            data.setAudioTrackSwitchCount(data.getAudioTrackSwitchCount() + 1);
        }
        PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.select_audio", String.valueOf(track.index));
        player.handleMessage(300050, null, null);
    }

    /** The player's common stat values, which every projection of it reports. */
    void appendProjectionStats(Map<String, String> stats) {
        if (player != null && stats != null) {
            stats.putAll(VideoStatHelper.buildCommonStatParams(player.getPlayerCallBackData()));
        }
    }

    /** Casts the url to the device from the current position; local playback is not touched. */
    void startProjection(ProjectionDevice device, String url, boolean isLocal, boolean isCached, Map<String, String> stats) {
        if (player == null || device == null || url == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        data.setProjectionDevice(device);
        onProjStatusChanged(MediaPlayerStateData.ProjStatus.Connecting);
        Resolution resolution = data.getCurrentResolution();
        CastMediaInfo info = new CastMediaInfo(0, data.getTitle(), url, data.getPageUrl(), data.getDuration(),
                data.isCloudFile(), isLocal, data.getCurrentPosition(), null, null, data.getPageUrl(),
                stats != null ? stats : new HashMap<>(), "", null, null, null, null, null, null,
                null, null, resolution != null ? resolution.getName() : null, null, null, null);
        info.setCached(isCached);
        ProjManager.getInstance().castVideo(info, device);
    }

    /** A projection device was picked: the playing url is cast to it. */
    public void onProjectionDeviceClicked(ProjectionDevice device) {
        if (player == null || device == null) {
            return;
        }
        HashMap<String, String> stats = new HashMap<>();
        appendProjectionStats(stats);
        startProjection(device, player.getPlayUrl(), player.getPlayerCallBackData().isLocalVideo(), false, stats);
        player.pause();
    }

    /**
     * A user action on the player's controls; returns whether the presenter consumed it. The base
     * presenter leaves every action to the player.
     */
    public boolean onPlayerAction(int action) {
        return false;
    }

    /**
     * The app went to the background: a playing player that may play on there is handed to the
     * background play (as the floating presenter does on 10304).
     */
    void handleAppBackground() {
        if (player != null && player.isBackgroundPlayEnabled() && player.isPlaying()) {
            VideoBgPlayManager.getInstance().setPlayer(player);
            VideoBgPlayManager.getInstance().startBackgroundPlay();
        }
    }

    /**
     * The tracks of the playing stream as the player core lists them, else read from its file;
     * null when neither can tell.
     */
    public ApolloMetaData getTrackSource() {
        VideoPlayerCore core = player != null ? player.getPlayerCore() : null;
        ApolloMetaData metaData = core != null ? core.getTrackMetaData() : null;
        if (metaData != null) {
            return metaData;
        }
        String url = player != null ? player.getPlayUrl() : null;
        if (url != null && url.startsWith("file://")) {
            url = url.substring("file://".length());
        }
        return MetaDataReader.read(url);
    }

    /** The resolutions of the episode's loaded play info (a new list; empty when none is loaded). */
    List<Resolution> parseResolutions(VideoAnthologyInfo info) {
        List<Resolution> resolutions = new ArrayList<>();
        if (info != null && info.videoInfo != null && info.videoInfo.resolutions != null) {
            resolutions.addAll(info.videoInfo.resolutions);
        }
        return resolutions;
    }

    /** Tells the user that playback now uses the mobile network. */
    public void showMobileNetworkTip() {
        ToastManager.getInstance().showToast(com.bririlin.browser.R.string.video_mobile_network_playing_tip, 0);
    }

    /** Shows or hides the status bar of the hosting activity. */
    public void showStatusBar(boolean show) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (show) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void restoreOriginalOrientation() {
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        releasePlayer();
    }

    /** Releases the player view; the presenter holds no player afterwards. */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Puts the player back to its start: stopped, nothing played. */
    void resetPlayState() {
        if (player != null) {
            player.stop();
            player.getPlayerCallBackData().setPlayStatus(PlayerCallBackData.PlayStatus.IDLE);
        }
    }

    /** Drops the subtitle shown on this player. */
    void removeSubtitle() {
        if (player != null) {
            player.setSubtitle(null);
        }
    }

    /** Shows the player's current subtitle again (after a mode switch). */
    void refreshSubtitle() {
        if (player == null) {
            return;
        }
        VideoSubtitleInfo subtitle = player.getPlayerCallBackData().getCurrentSubtitle();
        player.setSubtitle(subtitle != null ? subtitle.filePath : null);
    }

    void refreshAiSubtitle() {
        refreshSubtitle();
    }

    void syncAiSubtitle() {
        refreshSubtitle();
    }

    void onExitBackgroundPlay() {
        if (player != null && !player.isPlaying() && !paused) {
            player.start();
        }
    }

    static void showTips(BaseVideoViewPresenter presenter, String message, boolean longDuration) {
        ToastManager.getInstance().showToast(message, longDuration ? 1 : 0);
    }

    /** Shows the text on the player (message 310007, text under key 6). */
    static void showMessage(BaseVideoViewPresenter presenter, String message) {
        if (presenter.player == null) {
            return;
        }
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(6, message);
        presenter.player.handleMessage(310007, bundle, null);
        bundle.recycle();
    }
}
