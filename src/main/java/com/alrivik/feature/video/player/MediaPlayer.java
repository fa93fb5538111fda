package com.alrivik.feature.video.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.video.VideoEventListener;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.resolution.Resolution;

import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateHolder;
import com.alrivik.feature.video.player.state.PlayerStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import control.PlayerController;
import control.PlayerState;
import control.StateChangeListener;
import message.FeedbackObserver;
import message.MessageBundle;
import message.MessageDispatcher;

/**
 * The player of one video: it owns the player core (a VideoPlayer from VideoViewFactory, made by
 * initPlayerView), the control layer (Manipulator) laid over it and the play data
 * (PlayerCallBackData) that the UI and the presenter read. Calls from the presenter
 * (ShellVideoPlayer) go to the core; the core's events come back through the listener
 * getPlayerFactory() hands to the factory, update the play data and reach the subclass hooks
 * (onPlayStateChanged, onPlaybackCompleted, notifyReady ...) and, as messages, handleMessage.
 * Messages the player does not consume itself go up to the observer it was made with (its
 * presenter); sendMessage sends one down to the control layer. It is also the controller of its
 * control layer: the UI nodes read the play data and listen to the player's states (display, play,
 * lock ... see MediaPlayerStateData) through it.
 */
public class MediaPlayer implements FeedbackObserver, PlayerController, PlayerStateManager {

    /** Raised when the core has prepared the source (no values). */
    public static final int MSG_PREPARED = 10012;
    /** Raised on a core error: key 44 the error type, 12 the code, 13 the message. */
    public static final int MSG_ERROR = 10013;
    /** Raised when playback starts (the presenters' "start": play listener, trial timer, other web players pause). */
    public static final int MSG_STARTED = 10009;
    /** Raised when playback pauses (the presenters' "stop": play listener, trial timer, background play). */
    public static final int MSG_STOPPED = 10010;
    /** Raised when a new video source has been set (title, page and video URL are in the data). */
    public static final int MSG_VIDEO_DATA_SET = 10015;
    /**
     * Raised after the play data recorded the end of playback (the presenters' "complete", beside
     * 10012 prepared and 10013 error; 21001 is their close of a floating player).
     */
    public static final int MSG_COMPLETED = 10011;
    /** Asks the player to go to the little (mini) window. */
    public static final int MSG_ENTER_MINI = 24000;
    /** Asks the player to pause (ShellVideoPlayer.pausePlayback). */
    public static final int MSG_PAUSE = 10053;
    /** Asks the player to play (the controls' play button, gestures, full-screen play key). */
    public static final int MSG_START = 10021;
    /** A seek gesture ended; key 10 holds the position to go to when the drag moved (gesture layers). */
    public static final int MSG_SEEK_END = 10069;
    /** Asks the player to play at the speed in key 16 (speed panel, long press). */
    public static final int MSG_SET_SPEED = 10209;
    /** Switches the player's layout between full screen and the smaller one (ShellVideoPlayer.toggleLayout). */
    public static final int MSG_TOGGLE_LAYOUT = 20002;
    /** Tells the control layer to build its panels (Manipulator builds them on 32, 33 or 34). */
    private static final int MSG_BUILD_CONTROLS = 32;
    /** Asks the player to release its core (ShellVideoPlayer.release). */
    public static final int MSG_RELEASE = 20001;
    /** A single tap on the picture (gesture layers): hidden controls show, shown ones hide. */
    public static final int MSG_SINGLE_TAP = 22113;
    /** A gesture on a seekable video began (GestureStatus Seeking until its end raises 10021); the controls stay meanwhile. */
    public static final int MSG_GESTURE_BEGIN = 10064;
    /** A long press sped playback up (GestureStatus LongPress until the gesture ends); the controls stay meanwhile. */
    public static final int MSG_LONG_PRESS_SPEED = 10061;
    /** Shown controls hide again this long after they showed or the last gesture ended, while the video plays. */
    private static final long CONTROLS_HIDE_DELAY_MS = 5000L;

    /** Hover controls follow the other controls (AUTO). */
    private static final IPlayerConfig DEFAULT_CONFIG = manipulator -> IPlayerConfig.ManipulatorHoverStrategy.AUTO;

    private static final String KEY_VIDEO_URL = "videoUrl";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PAGE_URL = "pageUrl";
    private static final String KEY_REFERER = "referer";

    private final Context context;
    private final FeedbackObserver observer;
    private final Integer playerId;
    private final boolean useContainer;

    private final PlayerCallBackData playerData = new PlayerCallBackData();
    private final VideoEventListener playerFactory = new CoreEventListener();
    private final Manipulator manipulator;
    private FrameLayout container;
    private VideoPlayerCore videoPlayer;
    private boolean viewInitialized;

    /**
     * True once the core has prepared the current source, so a (re)start can go ahead at once;
     * cleared whenever a new source is set.
     */
    protected boolean restartPending;

    private final Map<Class<?>, PlayerState> states = new HashMap<>();
    private final Map<Class<?>, List<StateChangeListener>> stateListeners = new HashMap<>();

    private boolean autoPlay;
    private boolean miniMode;
    private boolean destroyed;
    private int lastProgress = -1;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideControlsTask = () -> {
        if (getState(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing) {
            showControls(false);
        }
    };

    public MediaPlayer(Context context, FeedbackObserver observer, Integer playerId, boolean useContainer) {
        this(context, observer, playerId, useContainer, 0, 0);
    }

    /**
     * @param useContainer true lays the core's view and the control layer into a container of the
     *                     player's own (getPlayerView); false shows the core's view itself and the
     *                     control layer is bound to it by the subclass.
     * @param displayMode  the control layer's display mode (which control panels it builds)
     * @param variant      the variant of that mode's panels
     */
    public MediaPlayer(Context context, FeedbackObserver observer, Integer playerId, boolean useContainer,
                       int displayMode, int variant) {
        this.context = context;
        this.observer = observer;
        this.playerId = playerId != null ? playerId : 0;
        this.useContainer = useContainer;
        states.put(MediaPlayerStateData.DisplayStatus.class, MediaPlayerStateData.DisplayStatus.MiniScreen);
        states.put(MediaPlayerStateData.PlayStatus.class, MediaPlayerStateData.PlayStatus.Idle);
        states.put(MediaPlayerStateData.LockStatus.class, MediaPlayerStateData.LockStatus.UnLock);
        states.put(MediaPlayerStateData.HoverStatus.class, MediaPlayerStateData.HoverStatus.HoverOff);
        states.put(MediaPlayerStateData.GestureStatus.class, MediaPlayerStateData.GestureStatus.None);
        states.put(MediaPlayerStateData.ProjStatus.class, MediaPlayerStateData.ProjStatus.Idle);
        this.manipulator = new Manipulator(context, this, this, displayMode, variant);
    }

    // ---- what subclasses and the control layer read ----

    public Context getContext() {
        return context;
    }

    public int getPlayerId() {
        return playerId;
    }

    /** The presenter this player reports to. */
    public MessageDispatcher getMessageHandler() {
        return observer;
    }

    /** The listener that receives the core's events; hand it to VideoViewFactory. */
    public VideoEventListener getPlayerFactory() {
        return playerFactory;
    }

    public Manipulator getManipulator() {
        return manipulator;
    }

    public PlayerCallBackData getPlayerData() {
        return playerData;
    }

    @Override
    public PlayerCallBackData getCallBackData() {
        return playerData;
    }

    public PlayerCallBackData getPlayerCallBackData() {
        return playerData;
    }

    /** The play data, as the control layer reads it. */
    public PlayerCallBackData getVideoData() {
        return playerData;
    }

    /**
     * The config the control layer reads: the base player's hover controls (side bar, top bar)
     * show and hide with the other controls. A player with other rules overrides this.
     */
    @Override
    public IPlayerConfig getPlayerConfig() {
        return DEFAULT_CONFIG;
    }

    // ---- states ----

    /** Where the control layer's nodes read and follow the player's states: this player. */
    @Override
    public PlayerStateHolder getStateRegistry() {
        return this;
    }

    @Override
    public synchronized PlayerState getState(Class<?> stateClass) {
        return states.get(stateClass);
    }

    @Override
    public synchronized void addStateListener(Class<?> stateClass, StateChangeListener listener) {
        if (stateClass == null || listener == null) {
            return;
        }
        List<StateChangeListener> list = stateListeners.get(stateClass);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            stateListeners.put(stateClass, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Sets the status of a state class and tells its listeners when it changed. */
    protected void updateState(Class<?> stateClass, PlayerState newState) {
        PlayerState oldState;
        List<StateChangeListener> list;
        synchronized (this) {
            oldState = states.get(stateClass);
            if (oldState == newState) {
                return;
            }
            states.put(stateClass, newState);
            list = stateListeners.get(stateClass);
        }
        if (list != null) {
            for (StateChangeListener listener : list) {
                listener.onStateChanged(stateClass, oldState, newState);
            }
        }
    }

    /** The core; made by initPlayerView on first use. */
    public VideoPlayerCore getVideoPlayer() {
        ensurePlayerView();
        return videoPlayer;
    }

    protected void setVideoPlayer(VideoPlayerCore videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Makes the core. Subclasses that need another core (a web page's) set theirs with
     * setVideoPlayer instead of calling this.
     */
    protected void initPlayerView() {
        setVideoPlayer(VideoViewFactory.createVideoView(context, playerFactory, playerId, true));
    }

    private void ensurePlayerView() {
        if (viewInitialized || destroyed) {
            return;
        }
        viewInitialized = true;
        initPlayerView();
        if (videoPlayer == null) {
            return;
        }
        View coreView = videoPlayer.asView();
        if (coreView != null) {
            coreView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onVisibilityChange(true);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onVisibilityChange(false);
                }
            });
        }
        if (useContainer) {
            // The core's view answers the keys first (its back key closes or shrinks the player).
            container = new FrameLayout(context) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    View core = videoPlayer != null ? videoPlayer.asView() : null;
                    return (core != null && core.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
                }
            };
            attachCoreView();
            View controls = manipulator.getView();
            if (controls != null) {
                if (controls.getParent() instanceof ViewGroup) {
                    ((ViewGroup) controls.getParent()).removeView(controls);
                }
                container.addView(controls, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The control layer builds its panels once it is laid over the player.
                sendMessage(MSG_BUILD_CONTROLS, null, null);
            }
        }
    }

    /** Puts the core's view under the controls of the player's container. */
    private void attachCoreView() {
        View coreView = videoPlayer != null ? videoPlayer.asView() : null;
        if (container == null || coreView == null || coreView.getParent() == container) {
            return;
        }
        if (coreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) coreView.getParent()).removeView(coreView);
        }
        container.addView(coreView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view to show: the player's container, or the core's view when it has none. */
    public View getPlayerView() {
        VideoPlayerCore core = getVideoPlayer();
        if (container != null) {
            return container;
        }
        return core != null ? core.asView() : null;
    }

    // ---- messages ----

    /**
     * A message from the presenter or the control layer: the player's own handling first
     * (handleInternalMessage), then it goes up to the presenter.
     */
    @Override
    public boolean handleMessage(int what, MessageBundle arg, MessageBundle result) {
        if (handleInternalMessage(what, arg, result)) {
            return true;
        }
        return observer != null && observer.handleMessage(what, arg, result);
    }

    /**
     * The player's own handling of a message. Returns true when the message must go no further;
     * the base player acts on a few commands and lets every message go on to the presenter.
     */
    protected boolean handleInternalMessage(int what, MessageBundle arg, MessageBundle result) {
        switch (what) {
            case MSG_PAUSE:
                pausePlayback();
                break;
            case MSG_START:
                // The gesture layers raise it at the end of each gesture too: that ends the gesture
                // going on (GestureStatus), a video the user paused stays paused.
                if (getState(MediaPlayerStateData.GestureStatus.class) != MediaPlayerStateData.GestureStatus.None) {
                    updateState(MediaPlayerStateData.GestureStatus.class, MediaPlayerStateData.GestureStatus.None);
                } else {
                    startPlayback();
                }
                if (getState(MediaPlayerStateData.HoverStatus.class) != MediaPlayerStateData.HoverStatus.HoverOff) {
                    showControls(true);
                }
                break;
            case MSG_SINGLE_TAP:
                showControls(getState(MediaPlayerStateData.HoverStatus.class) == MediaPlayerStateData.HoverStatus.HoverOff);
                break;
            case MSG_GESTURE_BEGIN:
            case MSG_LONG_PRESS_SPEED:
                updateState(MediaPlayerStateData.GestureStatus.class, what == MSG_GESTURE_BEGIN
                        ? MediaPlayerStateData.GestureStatus.Seeking : MediaPlayerStateData.GestureStatus.LongPress);
                uiHandler.removeCallbacks(hideControlsTask);
                break;
            case MSG_SEEK_END: {
                Integer position = MessageBundle.getOrDefault(arg, 10, Integer.class, null);
                if (position != null) {
                    seekToPosition(position);
                }
                break;
            }
            case MSG_SET_SPEED: {
                PlaybackSpeed speed = MessageBundle.getOrDefault(arg, 16, PlaybackSpeed.class, null);
                if (speed != null) {
                    setPlaybackSpeed(speed.getSpeed());
                }
                break;
            }
            case MSG_TOGGLE_LAYOUT:
                if (getState(MediaPlayerStateData.DisplayStatus.class) == MediaPlayerStateData.DisplayStatus.FullScreen) {
                    notifyResumed();
                } else {
                    notifyReady();
                }
                break;
            case MSG_RELEASE:
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                break;
            case MSG_ENTER_MINI:
                if (!miniMode) {
                    miniMode = true;
                    onEnterMini();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Shows the controls (hover on, on their default right side) or hides them (HoverOff); the
     * control nodes follow HoverStatus. Shown controls hide again after a while.
     */
    private void showControls(boolean show) {
        uiHandler.removeCallbacks(hideControlsTask);
        updateState(MediaPlayerStateData.HoverStatus.class, show
                ? MediaPlayerStateData.HoverStatus.HoverOnRight : MediaPlayerStateData.HoverStatus.HoverOff);
        if (show) {
            uiHandler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY_MS);
        }
    }

    /** Sends a message down to the control layer. */
    public boolean sendMessage(int what, MessageBundle arg, MessageBundle result) {
        return manipulator.onInterceptMessage(what, arg, result);
    }

    // ---- source ----

    /** Opens a video (ShellVideoPlayer.openVideo): the core loads it; start() plays it. */
    public void applyOptions(String videoPath, Map<String, String> headers) {
        VideoPlayerCore core = getVideoPlayer();
        playerData.setVideoUrl(videoPath);
        restartPending = false;
        lastProgress = -1;
        if (core != null) {
            core.openVideo(videoPath, headers);
        }
        onSourceChanged(videoPath);
        handleMessage(MSG_VIDEO_DATA_SET, null, null);
        if (autoPlay && core != null) {
            core.start();
        }
    }

    /**
     * Switches to the video in the bundle ("videoUrl", with "title", "pageUrl" and "referer" when
     * known). Without a video URL only the title and page are taken.
     */
    public void switchVideo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String title = bundle.getString(KEY_TITLE);
        String pageUrl = bundle.getString(KEY_PAGE_URL);
        String referer = bundle.getString(KEY_REFERER);
        if (title != null || pageUrl != null) {
            setTitleAndPageUri(title != null ? title : playerData.getTitle(),
                    pageUrl != null ? pageUrl : playerData.getPageUrl());
        }
        if (!TextUtils.isEmpty(referer)) {
            playerData.setReferer(referer);
        }
        String videoUrl = bundle.getString(KEY_VIDEO_URL);
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(referer)) {
            headers = new HashMap<>();
            headers.put("Referer", referer);
        }
        VideoPlayerCore core = getVideoPlayer();
        if (core != null && core.isReady()) {
            core.stop();
        }
        applyOptions(videoUrl, headers);
    }

    /** A new source was set on the core. */
    protected void onSourceChanged(String url) {
        playerData.setSourceUrl(url);
    }

    public void setTitleAndPageUri(String title, String pageUri) {
        playerData.setTitle(title);
        playerData.setPageUrl(pageUri);
        VideoPlayerCore core = getVideoPlayer();
        if (core != null) {
            core.setTitleAndPageURI(title, pageUri);
        }
    }

    public String getTitle() {
        return playerData.getTitle();
    }

    public String getPageUrl() {
        return playerData.getPageUrl();
    }

    public String getVideoUrl() {
        return playerData.getVideoUrl();
    }

    public void setReferrer(String referrer) {
        playerData.setReferer(referrer);
    }

    /** Clears the play state (position, progress, errors) for a new video. */
    public void resetPlayData() {
        playerData.reset();
        restartPending = false;
        lastProgress = -1;
    }

    // ---- playback ----

    public void startPlayback() {
        VideoPlayerCore core = getVideoPlayer();
        if (core != null) {
            core.start();
        }
    }

    public void pausePlayback() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    public void stopPlayback() {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        restartPending = false;
    }

    public void suspendPlayer() {
        if (videoPlayer != null) {
            videoPlayer.suspendPlayer();
        }
    }

    public void prepareAsync() {
        VideoPlayerCore core = getVideoPlayer();
        if (core != null) {
            core.prepareAsync();
        }
    }

    public void seekToPosition(int position) {
        playerData.setSeekPosition(position);
        lastProgress = -1;
        if (videoPlayer != null) {
            videoPlayer.seekTo(position);
        }
    }

    /** Where the next source starts; the core seeks there once prepared. */
    public void setStartPosition(int position) {
        playerData.setStartPosition(position);
        if (videoPlayer != null && position > 0) {
            videoPlayer.seekTo(position);
        }
    }

    /** Whether a source starts by itself once it is set. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        playerData.setAutoPlay(autoPlay);
    }

    public void setPlaybackSpeed(float rate) {
        if (rate <= 0f) {
            return;
        }
        playerData.setPlaySpeedValue(rate);
        if (videoPlayer != null) {
            videoPlayer.setPlaybackSpeed(rate);
        }
    }

    public void resetSpeed() {
        setPlaybackSpeed(1f);
    }

    public void setScaleMode(VideoConstant.VideoScaleMode mode) {
        if (videoPlayer != null) {
            videoPlayer.setScaleMode(mode);
        }
    }

    public boolean isPlayingNow() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public boolean isPlaybackReady() {
        return videoPlayer != null && videoPlayer.isReady();
    }

    public boolean isFullScreen() {
        return videoPlayer != null && videoPlayer.isFullScreen();
    }

    /** True while the play state is Idle: never started, or stopped since. */
    public boolean isStopped() {
        return getState(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Idle;
    }

    public void exitFullScreen() {
        if (videoPlayer != null) {
            videoPlayer.exitFullScreen();
        }
    }

    public int getCurrentPosition() {
        return videoPlayer != null && videoPlayer.isReady()
                ? videoPlayer.getCurrentPosition() : playerData.getCurrentPosition();
    }

    public int getDuration() {
        return videoPlayer != null && videoPlayer.isReady()
                ? videoPlayer.getDuration() : playerData.getDuration();
    }

    /** How long this video has been played, in ms. */
    public int getPlayedTime() {
        return playerData.getPlayedDuration();
    }

    /** The buffered length of the video, in ms. */
    public void setCachedDuration(int duration) {
        playerData.putExtra("cached_duration", String.valueOf(duration));
    }

    public int getVideoWidth() {
        return playerData.getVideoWidth();
    }

    public int getVideoHeight() {
        return playerData.getVideoHeight();
    }

    /** True when the source has pictures (a frame size), false for sound only. */
    public boolean isVideo() {
        return playerData.getVideoWidth() > 0 && playerData.getVideoHeight() > 0;
    }

    /** True unless the source is known to carry no audio track. */
    public boolean hasAudioChannel() {
        return playerData.getAudioTrackList() == null || !playerData.getAudioTrackList().isEmpty();
    }

    /** Whether the controls are locked against touches (the lock state). */
    public boolean isLocked() {
        return getState(MediaPlayerStateData.LockStatus.class) == MediaPlayerStateData.LockStatus.Locked;
    }

    // ---- resolutions and audio ----

    public void setResolutionList(List<Resolution> resolutions) {
        playerData.setResolutionList(resolutions);
    }

    public List<Resolution> getResolutionList() {
        return playerData.getResolutionList();
    }

    public void setResolution(Resolution resolution) {
        playerData.setCurrentResolution(resolution);
    }

    public Resolution getResolution() {
        return playerData.getCurrentResolution();
    }

    public void setAudioInfo(VideoAnthologyVideoInfo.Audio audio) {
        playerData.setAudio(audio);
    }

    public VideoAnthologyVideoInfo.Audio getAudioInfo() {
        return playerData.getAudio();
    }

    /** The kind of decoder that plays the video (the core's option, else its view type). */
    public String getDecoderName() {
        VideoPlayerCore core = videoPlayer;
        if (core == null) {
            return null;
        }
        String name = core.getOption("rw.instance.decoder_name");
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return core instanceof com.alrivik.feature.video.VideoPlayer
                ? ((com.alrivik.feature.video.VideoPlayer) core).getVideoViewType().name() : null;
    }

    // ---- views ----

    public void setSurfaceVisible(boolean visible) {
        View view = videoPlayer != null ? videoPlayer.getVideoView() : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Lays the video view out again (after its size or place changed). */
    public void updateSurface() {
        View view = videoPlayer != null ? videoPlayer.asView() : null;
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    /** Puts the core's view back into the player's container if something took it out. */
    public void reattachSurface() {
        attachCoreView();
    }

    /** Shows or hides the control layer. */
    public void setDisplayFlag(boolean visible) {
        View controls = manipulator.getView();
        if (controls != null) {
            controls.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The control layer resets its panels (a new video, or the controls were hidden). */
    protected void resetControls() {
        manipulator.reset();
    }

    public List<View> findViewById(int viewId) {
        List<View> views = manipulator.findViewById(viewId);
        return views != null ? views : new ArrayList<>();
    }

    public void onThemeChanged() {
        manipulator.onThemeChanged();
    }

    /** Seek preview needs a source with a known length that can be seeked. */
    public boolean canShowSeekPreview() {
        return videoPlayer != null && videoPlayer.canSeekForward() && getDuration() > 0;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        if (miniMode) {
            miniMode = false;
            onExitMini();
        }
        destroyed = true;
        playerData.setDestroyed(true);
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        manipulator.reset();
        if (container != null) {
            container.removeAllViews();
        }
    }

    // ---- hooks for subclasses; the base keeps the play data ----

    /** The core stopped; the player can be released if nothing else needs it. */
    protected void onReady() {
    }

    protected void onEnterMini() {
        playerData.setFloatingMode(true);
        playerData.setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus.FloatingMini);
        updateState(MediaPlayerStateData.DisplayStatus.class, MediaPlayerStateData.DisplayStatus.FloatingMini);
    }

    protected void onExitMini() {
        playerData.setFloatingMode(false);
        playerData.setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus.MiniScreen);
        updateState(MediaPlayerStateData.DisplayStatus.class, MediaPlayerStateData.DisplayStatus.MiniScreen);
    }

    protected void onPlaybackCompleted() {
        playerData.setPlayCompleted(true);
        playerData.setPlaying(false);
        playerData.setPlayStatus(PlayerCallBackData.PlayStatus.COMPLETED);
        updateState(MediaPlayerStateData.PlayStatus.class, MediaPlayerStateData.PlayStatus.Completed);
    }

    protected void onPlayStateChanged(boolean playing) {
    }

    /** The player's view was attached to (true) or detached from (false) a window. */
    protected void onVisibilityChange(boolean visible) {
    }

    /** The video went full screen. */
    protected void notifyReady() {
        playerData.setFullScreen(true);
        playerData.setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus.FullScreen);
        updateState(MediaPlayerStateData.DisplayStatus.class, MediaPlayerStateData.DisplayStatus.FullScreen);
        showControls(true);
    }

    /** The video left full screen. */
    protected void notifyResumed() {
        playerData.setFullScreen(false);
        MediaPlayerStateData.DisplayStatus status = miniMode
                ? MediaPlayerStateData.DisplayStatus.FloatingMini : MediaPlayerStateData.DisplayStatus.MiniScreen;
        playerData.setDisplayStatusAndNotify(status);
        updateState(MediaPlayerStateData.DisplayStatus.class, status);
    }

    /** The core is gone (destroyed); the player no longer plays. */
    protected void markFinished() {
        restartPending = false;
        playerData.setPlaying(false);
    }

    /** Receives the core's events and turns them into play data, hooks and messages. */
    private final class CoreEventListener extends VideoEventListener.VideoEventListenerAdapter {

        @Override
        public void onPrepareBegin() {
            playerData.setPlayStatus(PlayerCallBackData.PlayStatus.PREPARING);
        }

        @Override
        public void onPrepared(int width, int height, int duration) {
            playerData.setVideoWidth(width);
            playerData.setVideoHeight(height);
            playerData.setDuration(duration);
            restartPending = true;
            int start = playerData.getStartPosition();
            if (start > 0 && videoPlayer != null && videoPlayer.getCurrentPosition() < start) {
                videoPlayer.seekTo(start);
            }
            handleMessage(MSG_PREPARED, null, null);
        }

        @Override
        public void onSizeChanged(int width, int height) {
            playerData.setVideoWidth(width);
            playerData.setVideoHeight(height);
        }

        @Override
        public void onStart() {
            playerData.setPlaying(true);
            playerData.setPlayCompleted(false);
            playerData.setPlayStatus(PlayerCallBackData.PlayStatus.PLAYING);
            updateState(MediaPlayerStateData.PlayStatus.class, MediaPlayerStateData.PlayStatus.Playing);
            onPlayStateChanged(true);
            handleMessage(MSG_STARTED, null, null);
        }

        @Override
        public void onPause() {
            playerData.setPlaying(false);
            playerData.setPlayStatus(PlayerCallBackData.PlayStatus.PAUSED);
            updateState(MediaPlayerStateData.PlayStatus.class, MediaPlayerStateData.PlayStatus.Paused);
            onPlayStateChanged(false);
            handleMessage(MSG_STOPPED, null, null);
        }

        @Override
        public void onProgress(int position) {
            if (lastProgress >= 0 && position > lastProgress) {
                playerData.setPlayedDuration(playerData.getPlayedDuration() + (position - lastProgress));
            }
            lastProgress = position;
            playerData.setCurrentPosition(position);
        }

        @Override
        public void onCompletion() {
            lastProgress = -1;
            onPlaybackCompleted();
            handleMessage(MSG_COMPLETED, null, null);
        }

        @Override
        public boolean onError(int primary, int extra, String msg) {
            playerData.setHasError(true);
            playerData.setErrorCode(extra);
            playerData.setPlaying(false);
            playerData.setPlayStatus(PlayerCallBackData.PlayStatus.ERROR);
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(44, primary);
            bundle.put(12, extra);
            bundle.put(13, msg != null ? msg : "");
            return handleMessage(MSG_ERROR, bundle, null);
        }

        @Override
        public void onPlaybackStop() {
            lastProgress = -1;
            restartPending = false;
            playerData.setPlaying(false);
            playerData.setPlayStatus(PlayerCallBackData.PlayStatus.IDLE);
            updateState(MediaPlayerStateData.PlayStatus.class, MediaPlayerStateData.PlayStatus.Idle);
            onReady();
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            if (fullScreen) {
                notifyReady();
            } else {
                notifyResumed();
            }
        }

        @Override
        public void onDestroy() {
            markFinished();
        }
    }
}
