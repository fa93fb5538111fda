/*
 * Presents a video played inside a web page shell and moves it to a separate floating player when
 * conditions allow. handleMessage is the entry point: it receives player and window events by id
 * and reacts by checking whether to float, steering background play, resuming a pending episode
 * switch, or reporting stats. openFloatingPlayer and setEpisodes copy the player's state into a
 * MessageBundle and send it over MessageBus, so the receiving side works from that bundle. Several
 * branches act only when getWindowId matches this presenter's windowId, and several call
 * floatingCallback without a null check, so it must be set before those events arrive.
 */
package com.alrivik.feature.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.reporter.PlayResourceReporter;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ApolloConditionHandler;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeNetworkManager;
import com.alrivik.feature.video.bgplay.VideoBgPlayManager;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.player.MediaOrientationDetector;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.video.web.WebVideoViewWrapper;
import com.alrivik.main.OrientationHelper2;
import com.alrivik.ui.base.environment.EnvironmentManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import message.MessageBundle;
import playback.CacheStatus;
import playback.CacheStatusExtra;
import urlutil.StringCrypto;
import app.video.episodes.EpisodesUtil;
import webvideo.floating.VideoFloatingHelper;
import messaging.MessageBus;
import messaging.NotificationCenter;
import util.StringUtils2;
import urlutil.UrlUtils;

public class ShellVideoFloatingPresenter extends BaseVideoViewPresenter {

    /**
     * Wall-clock time in ms of the last throttled floating check; it starts at 0, so the first
     * check always runs.
     */
    private long lastCheckTime;

    /**
     * Queried for whether the current episode and URL are already floating, and told of
     * shell-layer init, pre-full-screen and first web play.
     */
    public FloatingPlayerCallback floatingCallback;

    /**
     * Reads back the id a message handler wrote into a fresh bundle under "windowId", or -1 when
     * none was written.
     */
    private int getWindowId() {
        Bundle bundle = new Bundle();
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_WINDOW_ID, 0, 0, bundle);
        return bundle.getInt("windowId", -1);
    }

    // Throttled to one check per 500 ms.
    private void checkFloatingPlayer(boolean isCurWindow, boolean canFloating) {
        // Example: with the last check at 10,000 ms, a call at 10,500 does nothing and leaves
        // lastCheckTime alone, since 500 is not greater than 500; a call at 10,501 runs.
        if (System.currentTimeMillis() - this.lastCheckTime > 500) {
            // Nothing is sent while the current episode and URL are already floating, but the
            // timestamp below still advances.
            if (!this.floatingCallback.isPlayerFloating(this.player.getCurrentIndex(), this.player.getPlayUrl())) {
                boolean skipFloating = UrlUtils.shouldSkipFloating(this.player.getPlayUrl());
                // Another window being current, floating not being allowed, or a URL marked to
                // skip floating each close the floating player; only when none holds does the
                // video open in Mini mode with autoSwitch set.
                if (!isCurWindow || !canFloating || skipFloating) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_VIDEO_EXIT_FLOATING_PLAYER, 0, 0, null);
                } else {
                    openFloatingPlayer(ShellMode.Mini, true);
                }
            }
            this.lastCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * A shell mode change is not applied here; it is handed to the floating player in that mode
     * with autoSwitch set.
     */
    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    protected void setShellMode(ShellMode shellMode) {
        openFloatingPlayer(shellMode, true);
    }

    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    protected void setResolution(Resolution resolution) {
    }

    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    protected void onDestroy() {
    }

    /**
     * When playback starts in full-screen mode, this presenter leaves it, telling
     * EnvironmentManager before the player.
     */
    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    protected void onPlayStart() {
        if (isFullScreenMode()) {
            EnvironmentManager.getInstance().onExitFullScreen(this);
            this.player.exitFullScreen();
        }
    }

    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    protected void onFullScreenChanged(boolean entered) {
        // Leaving full screen resets projection status to Idle; entering full screen while
        // isFullScreenMode() holds is undone at once, in the same order as onPlayStart.
        if (!entered) {
            onProjStatusChanged(MediaPlayerStateData.ProjStatus.Idle);
        }
        if (entered && isFullScreenMode()) {
            EnvironmentManager.getInstance().onExitFullScreen(this);
            this.player.exitFullScreen();
        }
    }

    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    void setEpisodes(EpisodesInfo episodesInfo, EpisodesItemInfo episodesItemInfo) {
        // Both fields are stored and the Apollo handler is reset even when either argument is
        // null; only the hand-off below is skipped then.
        this.episodesInfo = episodesInfo;
        this.currentEpisode = episodesItemInfo;
        ApolloConditionHandler apolloConditionHandler = this.apolloConditionHandler;
        if (apolloConditionHandler != null) {
            apolloConditionHandler.reset();
        }
        if (episodesInfo == null || episodesItemInfo == null) {
            return;
        }
        // The local player pauses before the shell player is asked to play, and paused is set only
        // after sendMessageSync returns.
        this.player.pause();
        PlayerCallBackData playerCallBackData = this.player.getPlayerCallBackData();
        MessageBundle messageBundle = MessageBundle.obtain();
        messageBundle.put(18, playerCallBackData.getPlayUrl());
        messageBundle.put(19, playerCallBackData.getTitle());
        messageBundle.put(20, playerCallBackData.getSourceUrl());
        messageBundle.put(61, episodesInfo);
        messageBundle.put(62, episodesItemInfo);
        messageBundle.put(60, EpisodesUtil.copyEpisodes(this.player.getPlayerCallBackData().getEpisodeList()));
        messageBundle.put(51, Boolean.FALSE);
        messageBundle.put(56, playerCallBackData.getStartPosition());
        messageBundle.put(57, playerCallBackData.getPlayedDuration());
        // Key 122 takes the source window id when it is positive, else this presenter's windowId;
        // for example a source id of 0 sends windowId.
        messageBundle.put(122, playerCallBackData.getSourceWindowId() > 0 ? playerCallBackData.getSourceWindowId() : this.windowId);
        messageBundle.put(123, playerCallBackData.getSourceEntry());
        // Key 130 holds uptimeMillis, a clock that counts from boot and is unaffected by
        // wall-clock changes.
        messageBundle.put(130, SystemClock.uptimeMillis());
        messageBundle.put(124, playerCallBackData.getSourceScene());
        messageBundle.put(125, playerCallBackData.getSourceSubScene());
        // Cache status here comes from the static CacheStatus.sCurrent and
        // CacheStatusExtra.sCurrent, whereas openFloatingPlayer reads it from the callback data.
        messageBundle.put(97, CacheStatus.sCurrent);
        messageBundle.put(98, CacheStatusExtra.sCurrent);
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_PLAY_VIDEO_ON_SHELL, 100014, 0, messageBundle);
        this.paused = true;
    }

    /**
     * Hands current playback to the floating player in shellMode: it detaches the subtitle,
     * reports progress, packs URLs, title, resolutions, duration, play status, source window data,
     * episodes, cache state, extras and subtitles into one bundle, and sends
     * MSG_VIDEO_OPEN_FLOATING_PLAYER. autoSwitch travels under key 51. The player gets message
     * 22105 while the bundle is built and 22106 after it is sent.
     */
    protected void openFloatingPlayer(ShellMode shellMode, boolean autoSwitch) {
        VideoSubtitleInfo subtitleInfo = this.player.getPlayerCallBackData().getCurrentSubtitle();
        // A current subtitle is removed from this view before hand-off; a local one also sends
        // player message 310036 and, in Audio mode, is dropped so that key 128 carries null and
        // the callback data stores null.
        if (subtitleInfo != null) {
            removeSubtitle();
            if (subtitleInfo.isLocalSubtitle()) {
                this.player.handleMessage(310036, null, null);
                if (shellMode == ShellMode.Audio) {
                    subtitleInfo = null;
                }
            }
            this.player.getPlayerCallBackData().setCurrentSubtitle(subtitleInfo);
        }
        // Progress is reported with the player's duration before any state is packed.
        reportPlayProgress(this.player.getDuration2());
        MessageBundle messageBundle = MessageBundle.obtain();
        messageBundle.put(18, this.player.getPlayUrl());
        messageBundle.put(19, this.player.getTitle());
        messageBundle.put(20, this.player.getSourceUrl());
        messageBundle.put(22, this.player.getCurrentResolution());
        messageBundle.put(21, this.player.getResolutions());
        messageBundle.put(24, this.player.getDuration2());
        messageBundle.put(28, this.extraStatParams);
        // The episode index travels as a string.
        messageBundle.put(23, String.valueOf(this.player.getCurrentIndex()));
        messageBundle.put(33, shellMode);
        PlayerCallBackData playerCallBackData = this.player.getPlayerCallBackData();
        messageBundle.put(50, playerCallBackData.getPlayStatus().getCode());
        messageBundle.put(122, playerCallBackData.getSourceWindowId() > 0 ? playerCallBackData.getSourceWindowId() : this.windowId);
        messageBundle.put(123, playerCallBackData.getSourceEntry());
        messageBundle.put(124, playerCallBackData.getSourceScene());
        messageBundle.put(125, playerCallBackData.getSourceSubScene());
        messageBundle.put(51, autoSwitch);
        messageBundle.put(60, EpisodesUtil.copyEpisodes(playerCallBackData.getEpisodeList()));
        messageBundle.put(63, Boolean.TRUE);
        messageBundle.put(64, playerCallBackData.isAutoPlay());
        this.player.handleMessage(22105, null, null);
        messageBundle.put(97, playerCallBackData.getCacheStatus());
        messageBundle.put(98, playerCallBackData.getCacheStatusExtra());
        messageBundle.put(58, playerCallBackData.getExtraInfo());
        messageBundle.put(111, playerCallBackData.getVideoExtras());
        // Only subtitles with subtitleType 2 go under key 113; the chosen current subtitle goes
        // separately under key 128.
        ArrayList arrayList = new ArrayList<>();
        Iterator<VideoSubtitleInfo> it = playerCallBackData.getSubtitleList().iterator();
        while (it.hasNext()) {
            VideoSubtitleInfo next = it.next();
            if (next.subtitleType == 2) {
                arrayList.add(next);
            }
        }
        messageBundle.put(113, arrayList);
        messageBundle.put(128, subtitleInfo);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_VIDEO_OPEN_FLOATING_PLAYER, 0, 0, messageBundle);
        this.player.handleMessage(22106, null, null);
    }

    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    public void restoreOriginalOrientation() {
        // Forces portrait if the screen is landscape, then releases the player; in landscape the
        // context must be an Activity or the cast throws ClassCastException.
        if (OrientationHelper2.isLandscape()) {
            OrientationHelper2.setOrientation((Activity) this.context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        releasePlayer();
    }

    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    public boolean handleMessage(int messageId, MessageBundle params, MessageBundle result) {
        // Handles only ids the base class did not take: the nested ifs pick 10015, 10016, 10304
        // and 10305, and the switches the rest; unknown ids do nothing. Every path returns false,
        // including when the base class handled the message.
        if (super.handleMessage(messageId, params, result)) {
            return false;
        }
        if (messageId != 10015) {
            if (messageId != 10016) {
                if (messageId != 10304) {
                    if (messageId != 10305) {
                        switch (messageId) {
                            case 10009:
                                // Only in the current window is a non-floating floating player
                                // closed and the cloud video page notified; the orientation
                                // detector is disabled and background play started for any window.
                                if (getWindowId() == this.windowId) {
                                    if (!this.floatingCallback.isPlayerFloating(this.player.getCurrentIndex(), this.player.getPlayUrl())) {
                                        MessageBus.getInstance().sendMessage(MessageDef.MSG_VIDEO_EXIT_FLOATING_PLAYER, 0, 0, null);
                                    }
                                    NotificationCenter.getInstance().postNotification(NotificationDef.N_CLOSE_CLOUD_VIDEO_PAGE);
                                }
                                MediaOrientationDetector.getInstance().disable2();
                                if (this.player.isBackgroundPlayEnabled()) {
                                    VideoBgPlayManager.getInstance().startBackgroundPlay();
                                }
                                break;
                            case 10010:
                                if (this.player.isBackgroundPlayEnabled()) {
                                    VideoBgPlayManager.getInstance().exitBackgroundPlay();
                                }
                                break;
                            case 10011:
                            case 10013:
                                if (this.player.isBackgroundPlayEnabled()) {
                                    VideoBgPlayManager.getInstance().stopBackgroundPlay();
                                }
                                break;
                            case 10012: {
                                // A pause deferred earlier is applied now and its flag cleared, so
                                // it runs once.
                                if (this.player.getPlayerCallBackData().isPendingPause()) {
                                    this.player.getPlayerCallBackData().setPendingPause(false);
                                    this.player.pause();
                                }
                                VideoPlayerCore playerCore = this.player.getPlayerCore();
                                String probeParams = VideoProbeNetworkManager.getInstance().getPlayDetectParam();
                                int urlFlag = UrlUtils.sInitFlag;
                                String detectInfo = null;
                                // If reading the detect option throws, detectInfo stays null and
                                // null is still reported.
                                try {
                                    detectInfo = playerCore.getOption("rw.instance.detect_play_info", probeParams);
                                } catch (Throwable unused) {
                                    ReleaseConfig.isTestRelease();
                                }
                                PlayResourceReporter.getInstance().reportDetectInfo(this.player.getPlayerCallBackData(), detectInfo);
                                // Resource params are supplied through a ResourceParamsCallback
                                // bound to this presenter.
                                PlayResourceReporter.getInstance()
                                        .reportPlayResource(this.player.getPlayerCore(), this.player.getPlayerCallBackData(), new ResourceParamsCallback(this));
                                break;
                            }
                            default:
                                switch (messageId) {
                                    case 10018:
                                        showStatusBar(false);
                                        break;
                                    case 10074: {
                                        FloatingPlayerCallback floatingPlayerCallback = this.floatingCallback;
                                        if (floatingPlayerCallback != null) {
                                            floatingPlayerCallback.initShellVideoLayer(params, 100006);
                                        }
                                        break;
                                    }
                                    case 10083: {
                                        // Only a WebVideoViewWrapper can carry a start timestamp;
                                        // -1 marks none and only a positive value is used.
                                        // Example: a start of 1,000 ms and a current time of 1,800
                                        // ms store "800" as sc_cl_t3.
                                        long startTs = -1;
                                        if (this.player instanceof WebVideoViewWrapper) {
                                            BaseBundle extras = ((WebVideoViewWrapper) this.player).getVideoView().getExtraBundle();
                                            if (extras != null) {
                                                startTs = extras.getLong("uc-biz-sm_sc_start_ts", -1L);
                                            }
                                        }
                                        if (startTs > 0) {
                                            this.player.getPlayerCallBackData().putStatParam("sc_cl_t3", String.valueOf(System.currentTimeMillis() - startTs));
                                        }
                                        break;
                                    }
                                    case 10204:
                                        if (this.player.isBackgroundPlayEnabled()) {
                                            VideoBgPlayManager.getInstance().stopBackgroundPlay();
                                            VideoBgPlayManager.getInstance().reset();
                                        }
                                        break;
                                    case 10241:
                                        // When this window's video is floating, the floating
                                        // player is closed and StartPlayerTask is posted on the
                                        // player's view to run 200 ms later.
                                        if (getWindowId() == this.windowId && this.floatingCallback.isPlayerFloating(this.player.getCurrentIndex(), this.player.getPlayUrl())) {
                                            MessageBus.getInstance().sendMessage(MessageDef.MSG_VIDEO_EXIT_FLOATING_PLAYER, 0, 0, null);
                                            this.player.getView().postDelayed(new StartPlayerTask(this), 200L);
                                        }
                                        break;
                                    case 22107:
                                        syncAiSubtitle();
                                        break;
                                    case 22201:
                                    case 30005:
                                        // Skipped without a play URL; floating is allowed only
                                        // when the source URL auto-floats and the player holds a
                                        // video.
                                        if (StringUtils2.isNotEmpty(this.player.getPlayUrl())) {
                                            checkFloatingPlayer(getWindowId() == this.windowId, VideoFloatingHelper.shouldAutoFloat(this.player.getSourceUrl()) && this.player.isVideo());
                                        }
                                        break;
                                    case 24007: {
                                        // Unlike 22201, this check runs even without a play URL;
                                        // canFloating is then false, so if the throttle lets it
                                        // through and nothing is floating, an exit message is
                                        // sent. The first-play notification with the title is
                                        // posted in every case.
                                        boolean hasPlayUrl = StringUtils2.isNotEmpty(this.player.getPlayUrl());
                                        boolean isWebVideo = hasPlayUrl && this.player.isVideo();
                                        boolean isCurWindow = getWindowId() == this.windowId;
                                        boolean shouldAutoFloat = VideoFloatingHelper.shouldAutoFloat(this.player.getSourceUrl());
                                        if (isWebVideo && shouldAutoFloat) {
                                            checkFloatingPlayer(isCurWindow, true);
                                        } else {
                                            checkFloatingPlayer(isCurWindow, false);
                                        }
                                        if (isWebVideo) {
                                            FloatingPlayerCallback floatingPlayerCallback = this.floatingCallback;
                                            if (floatingPlayerCallback != null) {
                                                floatingPlayerCallback.onWebVideoFirstPlay(this.resolutionCode, this.windowId, this.player.getPlayUrl());
                                            }
                                        }
                                        NotificationCenter.getInstance().postNotificationWithData(NotificationDef.N_ON_WEB_VIDEO_FIRST_PLAY, 0, 0, this.player.getTitle());
                                        break;
                                    }
                                    case 24009:
                                        // Opens the floating player in FullScreen mode with
                                        // autoSwitch off, only for a video with a play URL.
                                        if (StringUtils2.isNotEmpty(this.player.getPlayUrl()) && this.player.isVideo()) {
                                            openFloatingPlayer(ShellMode.FullScreen, false);
                                        }
                                        break;
                                    case 26007: {
                                        // Logs a refresh event, adding host and source URL only
                                        // when the source URL is non-empty, then sends RELOAD_URL.
                                        String sourceUrl = this.player.getSourceUrl();
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        if (StringUtils2.isNotEmpty(sourceUrl)) {
                                            hashMap.put("pg_ho", StringCrypto.extractHost(sourceUrl));
                                            hashMap.put("v_pu", sourceUrl);
                                        }
                                        StatAgent.onEvent("video", "vid_refresh", hashMap);
                                        MessageBus.getInstance().sendEmptyMessage(MessageDef.RELOAD_URL);
                                        break;
                                    }
                                    case 221101:
                                        // When not floating, the UI is refreshed, and Mini mode
                                        // opens if the source auto-floats and the player holds a
                                        // video.
                                        if (this.player != null && !this.floatingCallback.isPlayerFloating(this.player.getCurrentIndex(), this.player.getPlayUrl())) {
                                            refreshUi();
                                            if (VideoFloatingHelper.shouldAutoFloat(this.player.getSourceUrl()) && this.player.isVideo()) {
                                                openFloatingPlayer(ShellMode.Mini, true);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    } else {
                        onExitBackgroundPlay();
                    }
                } else if (this.player.isBackgroundPlayEnabled() && this.player.isPlaying()) {
                    VideoBgPlayManager.getInstance().setPlayer(this.player);
                    VideoBgPlayManager.getInstance().startBackgroundPlay();
                }
            } else {
                // For 10016, the callback, when set, gets onPreEnterFullScreen with 100000.
                FloatingPlayerCallback floatingPlayerCallback = this.floatingCallback;
                if (floatingPlayerCallback != null) {
                    floatingPlayerCallback.onPreEnterFullScreen(100000);
                }
            }
        } else {
            // For 10015 with a video and a play URL, this window is looked up with a
            // SnifferCallback, then a dispatchSync asks whether an episode switch is pending for
            // the source URL under key 20.
            String playUrl = this.player.getPlayUrl();
            if (StringUtils2.isNotEmpty(playUrl) && this.player.isVideo()) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, this.windowId, 0, new SnifferCallback(this, playUrl));
                Message obtain = Message.obtain();
                obtain.what = MessageDef.MSG_IS_SHELL_PLAYER_PENDING_SWITCH_EPISODES;
                MessageBundle request = MessageBundle.obtain();
                request.put(20, this.player.getSourceUrl());
                obtain.obj = request;
                MessageBus.getInstance().dispatchSync(obtain);
                // The reply is read back from obtain.obj; when it is a MessageBundle whose key 26
                // is true, the start position (56) and played duration (57), each defaulting to 0,
                // are restored, the player gets 10002 then 10008 and starts, episode state is
                // cleared, and a SwitchEpisodesMessageTask holding that Message is posted 50 ms
                // later.
                if (obtain.obj instanceof MessageBundle && MessageBundle.getTyped((MessageBundle) obtain.obj, 26, Boolean.class, Boolean.FALSE).booleanValue()) {
                    int intValue = MessageBundle.getTyped((MessageBundle) obtain.obj, 56, Integer.class, 0).intValue();
                    int intValue2 = MessageBundle.getTyped((MessageBundle) obtain.obj, 57, Integer.class, 0).intValue();
                    this.paused = true;
                    this.player.getPlayerCallBackData().setStartPosition(intValue);
                    this.player.getPlayerCallBackData().setPlayedDuration(intValue2);
                    this.player.handleMessage(10002, null, null);
                    this.player.handleMessage(10008, null, null);
                    this.player.start();
                    this.episodesInfo = null;
                    this.currentEpisode = null;
                    this.player.getView().postDelayed(new SwitchEpisodesMessageTask(obtain), 50L);
                }
            }
        }
        return false;
    }

    /**
     * True only with a player that is not full screen, whose source URL does not enable the super
     * toolbar and that is not projecting; a null player gives false.
     */
    public boolean canSwitchToShell() {
        VideoViewApi videoViewApi = this.player;
        return (videoViewApi == null || videoViewApi.isFullScreen() || VideoFloatingHelper.shouldEnableSuperToolbar(this.player.getSourceUrl()) || this.player.getPlayerCallBackData().isProjecting()) ? false : true;
    }

    public ShellVideoFloatingPresenter(Context context, WindowManager2 windowManager2, CacheStatus cacheStatus, CacheStatusExtra cacheStatusExtra, int scene, int resolutionCode, String startFrom, Map initParams) {
        super(context, windowManager2, cacheStatus, cacheStatusExtra, scene, resolutionCode, startFrom, initParams);
    }

    /**
     * Collects the player's stats from now on: the floating player gets a map (key 28) to put its
     * extra stat params in.
     */
    public void enableCollectStat() {
        // An existing map is kept, so repeat calls do not drop params already collected.
        if (this.extraStatParams == null) {
            this.extraStatParams = new HashMap<>();
        }
    }

    /** While suppressed, the player's video does not start by itself. */
    public void setAutoPlaySuppressed(boolean suppressed) {
        // No-op without a player or callback data; the flag is stored inverted as autoPlay, which
        // openFloatingPlayer forwards under key 64.
        if (this.player != null && this.player.getPlayerCallBackData() != null) {
            this.player.getPlayerCallBackData().setAutoPlay(!suppressed);
        }
    }

    @Override // com.alrivik.feature.video.BaseVideoViewPresenter
    void refreshUi() {
        // Only in full screen does the player get message 10023.
        if (this.player.isFullScreen()) {
            this.player.handleMessage(10023, null, null);
        }
    }

    /**
     * isPlayerFloating keys floating state by episode index and play URL, the same pair this
     * presenter passes from its player.
     */
    public interface FloatingPlayerCallback {
        void initShellVideoLayer(MessageBundle params, int from);

        boolean isPlayerFloating(int episodeIndex, String playUrl);

        void onPreEnterFullScreen(int from);

        void onWebVideoFirstPlay(int resolutionCode, int windowId, String playUrl);
    }
}
