/*
 * An abstract live-stream player view that puts a VideoPlayerCore from VideoViewFactory inside a
 * FrameLayout and exposes it through IULivePlayer. The media and event callbacks built in the
 * constructor update the shared flags prepared, started and buffering and the video size. They
 * then pass each event to the registered listeners, while statTracker records lifecycle and
 * buffering for statistics. Playback needs the Apollo library. setUrl opens the stream only when
 * Apollo is available; otherwise play starts a download whose success callback configures the
 * player and opens the stored URL. The little-window methods size and place a floating window from
 * the video dimensions.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.widget.VideoView;
import com.alrivik.base.system.DeviceInfo2;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.VideoEventListener;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.PlaySourceHelper;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;

import videoutils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import util.DimenUtil;

import livestat.LiveStatTracker;

import message.MessageBundle;

import cms.CmsConfig;

import util.StringUtils2;

import playback.CacheStatus;
import playback.CacheStatusExtra;

public abstract class LiveBasePlayer extends FrameLayout implements IULivePlayer {
    /**
     * The base size of the little window in pixels: the shorter side of the floating window gets
     * this value, and the two margins keep it away from the bottom-right corner of the device
     * screen.
     */
    private static final int LITTLE_WIN_WIDTH = DimenUtil.dpToPx(100.0f);
    private static final int LITTLE_WIN_BOTTOM_MARGIN = DimenUtil.dpToPx(64.0f);
    private static final int LITTLE_WIN_RIGHT_MARGIN = DimenUtil.dpToPx(12.0f);
    private static final String TAG = "LiveApolloPlayer";
    /**
     * True from a buffering-start info event until the matching end, and tracked only after
     * prepare. It keeps start and end notifications from repeating.
     */
    protected boolean buffering;
    private VideoEventListener eventListener;
    protected final CacheStatus cacheStatus;
    protected final CacheStatusExtra cacheStatusExtra;
    /**
     * Entries may be null; every dispatch loop skips null listeners. The list is cleared in
     * destroy only when a player exists.
     */
    protected final List<IULivePlayer.IULivePlayerListener> listeners;
    private final ApolloSoManager.ApolloPlayerCallback apolloInitCallback;
    /**
     * The last rate accepted by setPlayRate. It starts at 1.0, and rejected values leave it
     * unchanged.
     */
    private float playRate = 1.0f;
    protected boolean playSpeedEnabled;
    protected String playUrl;
    protected String pageUrl;
    protected VideoPlayerCore player;
    /**
     * Set once onPrepared fires. Buffering, buffer-end and pause notifications are dropped until
     * then.
     */
    protected boolean prepared;
    protected final String statKey;
    protected final LiveStatTracker.Session statTracker;
    /**
     * Lets onStart reach listeners once per run. Pause, completion and error reset it, so the next
     * onStart notifies again.
     */
    protected boolean started;
    protected int videoHeight;
    protected int videoWidth;
    /**
     * When the play speed option is off, both bounds are fixed at 1.0, so getPlayRateRange reports
     * {1.0, 1.0}.
     */
    private final float maxPlayRate;
    private final float minPlayRate;
    private final String littleWinStyle;

    /**
     * The listeners list is assigned before the anonymous callbacks that read it are created.
     * configPlayer runs after the video view exists and before the source config is applied.
     */
    public LiveBasePlayer(Context context, CacheStatus cacheStatus2, CacheStatusExtra cacheStatusExtra2, String statKey2, String pageUrl) {
        super(context);
        ArrayList arrayList = new ArrayList();
        this.listeners = arrayList;
        MediaPlayerListenerNullImpl mediaListener = new MediaPlayerListenerNullImpl() {
            @Override
            public void onMessage(int msg, int param, Object obj) {
                super.onMessage(msg, param, obj);
                // Message 8 goes to every non-null listener's onExitLittleWin and message 73 goes
                // to onEnterLittleWin. Other messages are only passed to the superclass.
                if (msg == 8) {
                    Iterator it = LiveBasePlayer.this.listeners.iterator();
                    while (it.hasNext()) {
                        IULivePlayer.IULivePlayerListener listener = (IULivePlayer.IULivePlayerListener) it.next();
                        if (listener != null) {
                            listener.onExitLittleWin();
                        }
                    }
                    EvveVelLog.i(LiveBasePlayer.TAG, "onMessage MSG_EXIT_LITTLE_WIN_CMD");
                } else if (msg == 73) {
                    Iterator it2 = LiveBasePlayer.this.listeners.iterator();
                    while (it2.hasNext()) {
                        IULivePlayer.IULivePlayerListener listener2 = (IULivePlayer.IULivePlayerListener) it2.next();
                        if (listener2 != null) {
                            listener2.onEnterLittleWin();
                        }
                    }
                    EvveVelLog.i(LiveBasePlayer.TAG, "onMessage MSG_ON_AFTER_ENTER_LITTLE_WINDOW");
                }
            }
        };
        VideoEventListener.VideoEventListenerAdapter eventAdapter = new VideoEventListener.VideoEventListenerAdapter() {
            @Override
            public boolean onError(int what, int extra, String requestUrl) {
                EvveVelLog.d(LiveBasePlayer.TAG, "onError, what = [" + what + "], extra = [" + extra + "]");
                // Errors are always reported as handled by returning true once listeners have been
                // told; notifyError turns extra into a string.
                LiveBasePlayer.this.notifyError(what, extra);
                return true;
            }

            @Override
            public void onPrepared(int player, int videoWidth, int videoHeight) {
                EvveVelLog.i(LiveBasePlayer.TAG, "onPrepared, videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "]");
                // Example: 720x1280 gives 720*1.2 = 864, which is below 1280, so cropping is
                // chosen; 1000x1100 gives 1200, which is not below 1100, so the FIT mode set in
                // the constructor stays.
                LiveBasePlayer.this.videoWidth = videoWidth;
                LiveBasePlayer.this.videoHeight = videoHeight;
                // Clearly portrait video: fill the view and crop the overflow
                if (((float) videoWidth) * 1.2f < ((float) videoHeight)) {
                    ((VideoPlayer) LiveBasePlayer.this.player).setScaleMode(VideoConstant.VideoScaleMode.FIT_WITH_CROPPING);
                }
                // prepared is set before listeners hear onPrepare, so buffering events that follow
                // are already passed on.
                LiveBasePlayer.this.prepared = true;
                LiveBasePlayer.this.notifyPrepare();
            }

            @Override
            public void onStart() {
                EvveVelLog.d(LiveBasePlayer.TAG, "onStart");
                LiveBasePlayer.this.notifyStart();
            }

            @Override
            public void onPause() {
                EvveVelLog.d(LiveBasePlayer.TAG, "onPause ");
                LiveBasePlayer.this.notifyPause();
            }

            @Override
            public void onCompletion() {
                LiveBasePlayer.this.notifyCompletion();
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Buffering percentages reach listeners only inside a buffering episode that began
                // after prepare.
                if (LiveBasePlayer.this.prepared && LiveBasePlayer.this.buffering) {
                    for (IULivePlayer.IULivePlayerListener listener : LiveBasePlayer.this.listeners) {
                        if (listener != null) {
                            listener.onBuffering(percent);
                        }
                    }
                }
            }

            @Override
            public boolean onInfo(int what, int extra, long bitRate, String version, HashMap<String, String> stats) {
                // Codes 3 and 626 both count as the first frame. 629 sends extra, bitRate and
                // version as a custom stream-adjust stat event. 701 opens a buffering episode and
                // 702 closes it. 627 records the version string as stream info. 601 becomes a
                // listener error with what -5 and extra 1.
                if (what == 3 || what == 626) {
                    LiveBasePlayer.this.statTracker.onFirstFrame();
                    EvveVelLog.i(LiveBasePlayer.TAG, "onFirstFrameRender");
                } else if (what != 629) {
                    if (what != 701) {
                        if (what == 702) {
                            // A 702 outside a prepared buffering episode returns false with no
                            // notification, so an unmatched end is dropped.
                            if (!LiveBasePlayer.this.prepared || !LiveBasePlayer.this.buffering) {
                                return false;
                            }
                            LiveBasePlayer.this.buffering = false;
                            for (IULivePlayer.IULivePlayerListener listener : LiveBasePlayer.this.listeners) {
                                if (listener != null) {
                                    listener.onBufferEnd();
                                }
                            }
                            LiveBasePlayer.this.statTracker.onBufferEnd();
                        } else if (what != 627) {
                            if (what == 601) {
                                LiveBasePlayer.this.notifyError(-5, 1);
                            }
                        } else {
                            LiveStatTracker.statStreamInfo(LiveBasePlayer.this.statKey, version);
                        }
                    } else if (LiveBasePlayer.this.prepared && !LiveBasePlayer.this.buffering) {
                        LiveBasePlayer.this.buffering = true;
                        for (IULivePlayer.IULivePlayerListener listener2 : LiveBasePlayer.this.listeners) {
                            if (listener2 != null) {
                                listener2.onBufferStart();
                            }
                        }
                        LiveBasePlayer.this.statTracker.onBufferStart();
                    } else {
                        return true;
                    }
                } else {
                    HashMap<String, String> map = LiveStatTracker.createStatParams(LiveBasePlayer.this.statKey);
                    map.put("type", String.valueOf(extra));
                    map.put("bit", String.valueOf(bitRate));
                    map.put("id", version);
                    StatAgent.onCustomEvent("evvevel_apollo_stream_adjust", map);
                }
                return false;
            }
        };
        // After the Apollo libraries download, the player config is applied again and any stored
        // URL is opened; a failed download is ignored and playback stays unstarted.
        this.apolloInitCallback = new ApolloSoManager.ApolloPlayerCallback() {
            public void onDownloadApolloDependSoSucc() {
                LiveBasePlayer.this.configPlayer();
                if (StringUtils2.isNotEmpty(LiveBasePlayer.this.playUrl)) {
                    ((VideoPlayer) LiveBasePlayer.this.player).openVideo(LiveBasePlayer.this.playUrl, null);
                    ((VideoPlayer) LiveBasePlayer.this.player).setTitleAndPageURI("evvevel", LiveBasePlayer.this.pageUrl);
                }
            }

            public void onDownloadApolloDependSoFail(int errorCode) {
            }
        };
        // Null cache statuses fall back to the DEFAULT constants, so configPlayer and the message
        // bundle always receive a value.
        this.cacheStatus = cacheStatus2 == null ? CacheStatus.DEFAULT : cacheStatus2;
        this.cacheStatusExtra = cacheStatusExtra2 == null ? CacheStatusExtra.DEFAULT : cacheStatusExtra2;
        // The same player id chooses the kind of video view created and goes into the bundle given
        // to PlaySourceHelper.applyConfig.
        int playerId = PlaySourceHelper.getDefaultConfig();
        this.player = VideoViewFactory.createVideoView(context, eventAdapter, playerId, true);
        VideoView videoView = (VideoView) ((VideoPlayer) this.player).asView();
        ((VideoPlayer) this.player).setScaleMode(VideoConstant.VideoScaleMode.FIT);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        // The video view starts at 1x1 pixels; setPosition later gives it its real size and
        // offset.
        addView(videoView, 1, 1);
        videoView.getMediaView().addListener(mediaListener);
        configPlayer();
        // The bundle carries both cache statuses and the player id to applyConfig.
        MessageBundle messageBundle = MessageBundle.obtain();
        messageBundle.put(98, this.cacheStatusExtra);
        messageBundle.put(97, this.cacheStatus);
        messageBundle.put(23, playerId);
        PlaySourceHelper.applyConfig(playerId, messageBundle);
        this.statKey = statKey2;
        this.pageUrl = pageUrl;
        this.statTracker = LiveStatTracker.getSession(statKey2);
        this.statTracker.onCreate();
        // The global speed option sets the playback speed range once, here; later changes to the
        // option are not read.
        boolean f = UrlUtils.isGlobalOptionEnabled("rw.global.play_speed_enable");
        this.playSpeedEnabled = f;
        this.maxPlayRate = f ? PlaySpeedHelper.getDefaultSpeed().getSpeed() : 1.0f;
        this.minPlayRate = this.playSpeedEnabled ? PlaySpeedConfig.instance.getMinSpeed() : 1.0f;
        // The CMS flag picks the style string passed to both enterLittleWindow and
        // exitLittleWindow; the default true gives "quark_live".
        this.littleWinStyle = CmsConfig.getBoolean("evvevel_live_little_win_style_enable", true) ? "quark_live" : "normal";
    }

    private boolean isApolloPlayerAvailable() {
        // Apollo counts as available whenever the SDK reports a non-empty version string.
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }

    @Override
    public void addPlayerListener(IULivePlayer.IULivePlayerListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Called from the constructor, from setUrl before each open and from the Apollo download
     * callback, so every open is made with the same options. The single CMS first-buffer value,
     * 500 by default, is written to both the first and the fixed buffer time options.
     */
    protected void configPlayer() {
        VideoPlayerCore videoPlayerCore = this.player;
        playerutil.UrlUtils.initPlayer(videoPlayerCore, this.cacheStatus, this.cacheStatusExtra, VideoConstant.PlayerModule.PLAYER_MODULE_LIVE, null, null);
        ((VideoPlayer) videoPlayerCore).setOptionById(3011, "true");
        ((VideoPlayer) videoPlayerCore).setOptionById(3012, "false");
        int firstBufferTime = CmsConfig.getInt("evvevel_player_first_buffer_time", 500);
        String firstTime = String.valueOf(firstBufferTime);
        ((VideoPlayer) videoPlayerCore).setOption("rw.instance.first_buffer_time", firstTime);
        String fixTime = String.valueOf(firstBufferTime);
        ((VideoPlayer) videoPlayerCore).setOption("rw.instance.fixed_buffer_time", fixTime);
    }

    protected void notifyCompletion() {
        EvveVelLog.d(TAG, "onCompletion");
        // Clearing started lets a later onStart notify listeners again.
        this.started = false;
        for (IULivePlayer.IULivePlayerListener listener : this.listeners) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void destroy() {
        // Listeners are cleared only when a player exists, but statTracker.onDestroy runs in every
        // case.
        EvveVelLog.i(TAG, "destroy() called");
        if (this.player != null) {
            ((VideoPlayer) this.player).stop();
            this.player.destroy();
            this.listeners.clear();
        }
        this.statTracker.onDestroy();
    }

    protected void notifyError(int what, int extra) {
        EvveVelLog.i(TAG, "callbackOnError, what = [" + what + "], extra = [" + extra + "]");
        // The started flag is reset on any error, including the -5 error built from info code 601.
        this.started = false;
        for (IULivePlayer.IULivePlayerListener listener : this.listeners) {
            if (listener != null) {
                listener.onError(what, String.valueOf(extra));
            }
        }
    }

    @Override
    public void enterLittleWin() {
        int lWidth;
        int lHeight;
        EvveVelLog.i(TAG, "enterLittleWin");
        ((VideoPlayer) this.player).setTitleAndPageURI("evvevel", this.pageUrl);
        // Example with a base of 300 px: unknown size gives 300x533 (300*16/9, truncated).
        // 1920x1080 gives width 1920*300/1080 = 533 and height 300. 720x1280 gives width 300 and
        // height 1280*300/720 = 533.
        int lWidth2 = LITTLE_WIN_WIDTH;
        int lHeight2 = (lWidth2 * 16) / 9;
        int vw = this.videoWidth;
        int vh;
        // The shorter side of the little window gets the base size, the other side follows the video ratio
        if (vw <= 0 || (vh = this.videoHeight) <= 0) {
            lWidth = lWidth2;
            lHeight = lHeight2;
        } else if (vw > vh) {
            lWidth = (vw * lWidth2) / vh;
            lHeight = lWidth2;
        } else {
            lWidth = lWidth2;
            lHeight = (vh * lWidth2) / vw;
        }
        // x = device width - window width - right margin and y = device height - window height -
        // bottom margin, which puts the window's bottom-right corner at the margins.
        DeviceInfo2 d = DeviceInfo3.instance;
        ((VideoPlayer) this.player).enterLittleWindow((d.getDeviceWidth() - lWidth) - LITTLE_WIN_RIGHT_MARGIN, (d.getDeviceHeight() - lHeight) - LITTLE_WIN_BOTTOM_MARGIN, lWidth, lHeight, this.littleWinStyle);
    }

    @Override
    public void exitLittleWin(boolean toFullScreen) {
        EvveVelLog.i(TAG, "exitLittleWin");
        ((VideoPlayer) this.player).exitLittleWindow(this.littleWinStyle);
        // Resuming is posted to the video view, so the isPlaying check runs after the exit call
        // returns. The resume path sends onResumeFullScreen instead of onExitLittleWin.
        if (toFullScreen) {
            ((VideoPlayer) this.player).asView().post(new Runnable() {
                public void run() {
                    if (!LiveBasePlayer.this.isPlaying()) {
                        LiveBasePlayer.this.play();
                    }
                }
            });
            for (IULivePlayer.IULivePlayerListener listener : this.listeners) {
                if (listener != null) {
                    listener.onResumeFullScreen();
                }
            }
            return;
        }
        for (IULivePlayer.IULivePlayerListener listener2 : this.listeners) {
            if (listener2 != null) {
                listener2.onExitLittleWin();
            }
        }
    }

    protected void notifyPause() {
        // Only a prepared, started player passes a pause on, so a second pause or a pause before
        // start reaches no listener.
        if (this.prepared && this.started) {
            this.started = false;
            for (IULivePlayer.IULivePlayerListener listener : this.listeners) {
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }

    protected void notifyPrepare() {
        for (IULivePlayer.IULivePlayerListener listener : this.listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
    }

    /**
     * All three player getters return 0 or false when there is no player.
     */
    public int getCurrentPosition() {
        VideoPlayerCore videoPlayerCore = this.player;
        if (videoPlayerCore != null) {
            return ((VideoPlayer) videoPlayerCore).getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        VideoPlayerCore videoPlayerCore = this.player;
        if (videoPlayerCore != null) {
            return ((VideoPlayer) videoPlayerCore).getDuration();
        }
        return 0;
    }

    @Override
    public float getPlayRate() {
        return this.playRate;
    }

    @Override
    public float[] getPlayRateRange() {
        // A new two-element array {min, max} is built on every call.
        float[] f = {this.minPlayRate, this.maxPlayRate};
        return f;
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    protected void notifyStart() {
        if (!this.started) {
            this.started = true;
            for (IULivePlayer.IULivePlayerListener listener : this.listeners) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        VideoPlayerCore videoPlayerCore = this.player;
        if (videoPlayerCore != null) {
            return ((VideoPlayer) videoPlayerCore).isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        EvveVelLog.i(TAG, "pause ");
        VideoPlayerCore videoPlayerCore = this.player;
        // The player is paused only while it plays, so statTracker.onPause counts real pauses
        // only.
        if (videoPlayerCore != null && ((VideoPlayer) videoPlayerCore).isPlaying()) {
            this.player.pause();
            this.statTracker.onPause();
        }
    }

    @Override
    public void play() {
        EvveVelLog.i(TAG, "play() called");
        // Without Apollo, the callback is registered and the download starts. On success the
        // callback configures the player and opens the stored URL but does not call start itself.
        // statTracker.onPlay is recorded in both branches.
        if (isApolloPlayerAvailable()) {
            VideoPlayerCore videoPlayerCore = this.player;
            if (videoPlayerCore != null) {
                videoPlayerCore.start();
            }
        } else {
            ApolloSoManager.getInstance().addCallback(this.apolloInitCallback);
            ApolloSoManager.getInstance().startDownload();
        }
        this.statTracker.onPlay();
    }

    @Override
    public void preload() {
        // preload only logs, and seek and the adaptive-stream setters do nothing.
        EvveVelLog.d(TAG, "preload()");
    }

    @Override
    public void seek(int time) {
    }

    @Override
    public void setAdaptiveStreamEnable(boolean enable) {
    }

    @Override
    public void setAdaptiveStreamInfo(String info) {
    }

    /**
     * Seconds become microseconds: min 2 and max 5 give "2000000.0" and "5000000.0" as option
     * strings. Options change only when the CMS flag is on and 0 < min < max; otherwise the call
     * has no effect.
     */
    @Override
    public void setBuffer(float min, float max) {
        VideoPlayerCore videoPlayerCore = this.player;
        float minTimeUS = min * 1000000.0f;
        float maxTimeUS = max * 1000000.0f;
        if (CmsConfig.getBoolean("evvevel_player_dl_buffer_limit_open", false) && minTimeUS > 0.0f && maxTimeUS > minTimeUS) {
            String min2 = "1";
            ((VideoPlayer) videoPlayerCore).setOption("rw.instance.dl_buffer_limit_open", min2);
            String min3 = String.valueOf(maxTimeUS);
            ((VideoPlayer) videoPlayerCore).setOption("rw.instance.dl_buffer_max_time_us", min3);
            String max2 = String.valueOf(minTimeUS);
            ((VideoPlayer) videoPlayerCore).setOption("rw.instance.dl_buffer_min_time_us", max2);
            EvveVelLog.i(TAG, "setBuffer() called with: min = [" + min + "], max = [" + max + "]");
        }
    }

    @Override
    public void setMute(boolean mute) {
        EvveVelLog.i(TAG, "setMute mute=" + mute);
        if (this.player != null) {
            ((VideoPlayer) this.player).setVolume(mute ? 0.0f : 1.0f, mute ? 0.0f : 1.0f);
        }
    }

    @Override
    public void setPlayRate(float ratio) {
        // Only a rate inside [min, max], with play speed enabled, is stored and sent to the
        // player. When the option is off, even 1.0 is rejected without notice.
        if (this.playSpeedEnabled && this.minPlayRate <= ratio && ratio <= this.maxPlayRate) {
            this.playRate = ratio;
            VideoPlayerCore videoPlayerCore = this.player;
            String ratio2 = String.valueOf(ratio);
            ((VideoPlayer) videoPlayerCore).setOption("rw.instance.set_playback_speed", ratio2);
        }
    }

    @Override
    public void setPosition(Rect rect) {
        EvveVelLog.i(TAG, "setPosition() called with: rect = [" + rect + "]");
        // Rects with zero or negative width or height are ignored. Top-left gravity with margins
        // places the video at the rect's offset inside this layout.
        if (this.player != null && rect.width() > 0 && rect.height() > 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            ((VideoPlayer) this.player).asView().setLayoutParams(lp);
        }
    }

    @Override
    public void setShow(boolean isShow) {
        EvveVelLog.i(TAG, "setShow() called with: isShow = [" + isShow + "]");
        this.player.setLooping(!isShow);
        // The visibility change is posted. Looping is turned on while hidden and off while shown.
        post(() -> setVisibility(isShow ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setUrl(String videoUrl) {
        // An empty URL, or the one already set, is ignored, so repeat calls do not reopen the
        // stream. The old stream is stopped only if one was set.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.equals(this.playUrl, videoUrl)) {
            EvveVelLog.i(TAG, "setUrl() called with: videoUrl = [" + videoUrl + "]");
            if (StringUtils2.isNotEmpty(this.playUrl)) {
                ((VideoPlayer) this.player).stop();
            }
            // The URL is stored even when Apollo is unavailable, so the download callback can open
            // it later. statTracker.onSetUrl runs in both cases.
            this.playUrl = videoUrl;
            if (isApolloPlayerAvailable()) {
                configPlayer();
                ((VideoPlayer) this.player).openVideo(this.playUrl, null);
                ((VideoPlayer) this.player).setTitleAndPageURI("evvevel", this.pageUrl);
            }
            this.statTracker.onSetUrl(this.playUrl);
        }
    }

    @Override
    public void stop() {
        // stop needs both a URL set earlier and a player; otherwise it does nothing.
        if (StringUtils2.isNotEmpty(this.playUrl) && this.player != null) {
            EvveVelLog.i(TAG, "stop");
            ((VideoPlayer) this.player).stop();
        }
    }
}
