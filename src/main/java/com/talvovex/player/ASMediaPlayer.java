/*
 * Wraps a platform video view in a FrameLayout and adds a cover image, a listener list, buffering
 * and progress tracking, and per-play parameter handling. Each method first asks
 * InstrumentAPI.support whether the static $surgeonFlag handles its key; if so it hands the
 * receiver and arguments to surgeon$dispatch and skips its own body. A caller adds
 * PlayerListeners, then calls prepare with a URL, either to preload (prepareAsync) or to start
 * playing right away. Callbacks from the VideoPlayerCore come in through videoEventListener,
 * update the prepared, buffering and active flags, and fan out to every non-null listener. While
 * playing, a Timer posts ticks to the UI thread, and the progress update pauses playback when the
 * app is in the background or the view is not shown.
 */
package com.talvovex.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.apollo.widget.VideoView;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.constant.VideoConstant.VideoScaleMode;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.VideoEventListener;
import com.alrivik.feature.video.PlaySourceHelper;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.ucweb.common.util.thread.ThreadManager;

import playback.CacheStatus;
import playback.CacheStatusExtra;
import message.MessageBundle;
import playerutil.UrlUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each call sets and reads the flags as follows: started is set by start(); preload is set by a
 * preload prepare; prepared is set by the core's onPrepared; active is set by the first onStart
 * and cleared on pause, error or completion. reset() clears them all.
 */
public class ASMediaPlayer extends FrameLayout {
    /**
     * Each instance method reads this static flag before running its own body; a key it supports
     * reroutes the call.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Guards dispatchStart and dispatchPause so repeated core callbacks notify listeners only once
     * per start or pause.
     */
    private boolean active;
    private final CacheStatus cacheStatus;
    private final CacheStatusExtra cacheStatusExtra;
    private ImageView coverView;
    /**
     * Filled from onPrepared and overwritten on every progress tick with the core's current
     * duration.
     */
    private long duration;
    /**
     * When true, dispatchComplete restarts playback instead of reporting completion. reset() sets
     * it back to false, so a loop request made before prepare does not survive.
     */
    private boolean looping;
    private VideoPlayerCore mediaPlayer;
    private float minPlayRate;
    /**
     * addListener skips duplicates. Every dispatch loop skips null entries, so a null added once
     * is harmless.
     */
    protected final List<PlayerListener> listeners = new ArrayList();
    private float maxPlayRate;
    private float playRate = 1.0f;
    /**
     * Options collected with setPlayerOption(…, false) or setOptions. They are pushed to the core
     * during each prepare. reset() does not clear them, so they carry over to later plays.
     */
    private HashMap<String, String> options = new HashMap<>();
    /**
     * Parameters from applyParams(…, false). They are cleared by reset() at the start of each
     * prepare, so only the map passed to that prepare survives into its initPlayer call.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    private boolean preload = false;
    private boolean started = false;
    private boolean prepared = false;
    /**
     * True only between a buffering-start info and a buffering-end info while prepared. Buffering
     * percentages are forwarded only in that window.
     */
    private boolean buffering = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Last position reported to listeners. A progress tick notifies only when the position differs
     * from this, so a paused or stalled video does not repeat onProgress.
     */
    private int lastPosition = 0;
    private String playUrl = "";
    private String playId = "";
    private String pageUri = "";
    private boolean playSpeedEnabled;
    /**
     * Read only when a Timer is created, so changing it affects the next timer, not one that is
     * already running.
     */
    private long progressTimerPeriod = 300L;
    private Timer progressTimer = null;
    private boolean destroyed = false;
    /**
     * Bridges core events to this player's flags and dispatch methods. Each handler has its own
     * $surgeonFlag check with keys separate from the outer class.
     */
    private VideoEventListener.VideoEventListenerAdapter videoEventListener = new VideoEventListener.VideoEventListenerAdapter() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onStart() {
            ISurgeon surgeon = $surgeonFlag;
            // Returning here skips the dispatch, so listeners hear nothing of this start.
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
            } else {
                ASMediaPlayer.this.dispatchStart();
            }
        }

        @Override
        public void onPause() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                ASMediaPlayer.this.dispatchPause();
            }
        }

        @Override
        public void onBufferingUpdate(int i) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(i)});
            } else if (ASMediaPlayer.this.prepared && ASMediaPlayer.this.buffering) {
                Iterator<PlayerListener> it = ASMediaPlayer.this.listeners.iterator();
                while (it.hasNext()) {
                    PlayerListener next = it.next();
                    if (next != null) {
                        next.onBuffering(i);
                    }
                }
            }
        }

        @Override
        public boolean onError(int i, int i2, String str) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), str});
            }
            // started and preload are cleared after the dispatch so that a later preload prepare
            // is not refused by its started/preload guard. The true return is passed back to the
            // core.
            ASMediaPlayer.this.dispatchError(i, i2);
            ASMediaPlayer.this.started = false;
            ASMediaPlayer.this.preload = false;
            return true;
        }

        @Override
        public boolean onInfo(int i, int i2, long j, String str, HashMap<String, String> hashMap) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), Long.valueOf(j), str, hashMap});
            }
            // Info codes are handled by value. Code 3 forwards the long and the string as
            // prerender data. Code 601 becomes an error (-5, 1). Code 627 returns false at once.
            // Code 701 opens a buffering episode and 702 closes it. Code 626 and all other codes
            // fall through to the final false.
            if (i == 3) {
                ASMediaPlayer.this.dispatchPrerender(j, str);
            } else if (i == 601) {
                ASMediaPlayer.this.dispatchError(-5, 1);
            } else if (i == 626) {
            } else {
                if (i == 627) {
                    return false;
                }
                if (i != 701) {
                    if (i == 702 && ASMediaPlayer.this.prepared && ASMediaPlayer.this.buffering) {
                        ASMediaPlayer.this.buffering = false;
                        ASMediaPlayer.this.dispatchBufferEnd();
                    }
                } else if (!ASMediaPlayer.this.prepared || ASMediaPlayer.this.buffering) {
                    return true;
                } else {
                    ASMediaPlayer.this.buffering = true;
                    ASMediaPlayer.this.dispatchBufferStart();
                }
            }
            return false;
        }

        @Override
        public void onPrepared(int i, int i2, int i3) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon.surgeon$dispatch("5", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
                return;
            }
            // The three ints are duration, width and height in that order. prepared must be set
            // before dispatchPrepared, because that method starts the progress timer only when
            // prepared is true.
            ASMediaPlayer.this.duration = i;
            ASMediaPlayer.this.videoWidth = i2;
            ASMediaPlayer.this.videoHeight = i3;
            ASMediaPlayer.this.prepared = true;
            ASMediaPlayer.this.dispatchPrepared();
        }

        @Override
        public void onCompletion() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this});
            } else {
                // Completion goes through dispatchComplete, which decides between restarting
                // (looping) and notifying listeners.
                ASMediaPlayer.this.dispatchComplete();
            }
        }
    };

    /**
     * Null cache status arguments fall back to their DEFAULT instances, so both final fields are
     * never null. The last argument becomes pageUri, which is sent with each opened video.
     */
    ASMediaPlayer(Context context, @Nullable CacheStatus cacheStatus, @Nullable CacheStatusExtra cacheStatusExtra, String str) {
        super(context);
        this.looping = false;
        if (cacheStatus == null) {
            cacheStatus = CacheStatus.DEFAULT;
        }
        this.cacheStatus = cacheStatus;
        if (cacheStatusExtra == null) {
            cacheStatusExtra = CacheStatusExtra.DEFAULT;
        }
        this.cacheStatusExtra = cacheStatusExtra;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this, context});
        } else {
            // The same default config value is used both to create the video view and in the
            // message bundle passed to PlaySourceHelper.applyConfig below.
            int defaultConfig = PlaySourceHelper.getDefaultConfig();
            // The video view is added before the cover, so the cover ImageView draws above it.
            // FrameLayout paints later children on top.
            VideoPlayerCore createVideoView = VideoViewFactory.createVideoView(context, this.videoEventListener, defaultConfig, true);
            this.mediaPlayer = createVideoView;
            VideoView videoView = (VideoView) ((VideoPlayer) createVideoView).asView();
            // A transparent background over an opaque surface keeps the view itself from drawing a
            // color over the video.
            videoView.setBackgroundColor(0);
            videoView.setSurfaceViewOpaque(true);
            addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Seeds the three default options into the options map. prepare seeds them again, so
            // those keys always end up at these values.
            applyDefaultOptions();
            // The bundle carries both cache statuses and the default config under fixed keys, and
            // is given to PlaySourceHelper.applyConfig.
            MessageBundle f = MessageBundle.obtain();
            f.put(98, cacheStatusExtra);
            f.put(97, cacheStatus);
            f.put(23, defaultConfig);
            PlaySourceHelper.applyConfig(defaultConfig, f);
            ImageView imageView = new ImageView(getContext());
            this.coverView = imageView;
            // The cover starts hidden. setCoverBitmap shows it only when a bitmap is set.
            imageView.setVisibility(View.GONE);
            addView(this.coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Sets both the video's scale mode and the matching cover scale type, so a captured
            // frame lines up with the video.
            setVideoScaleMode(VideoConstant.VideoScaleMode.FIT);
        }
        this.pageUri = str;
        // When the global speed switch is off, both rate bounds are 1.0 and setPlayRate ignores
        // every call.
        this.playSpeedEnabled = UrlUtils.isGlobalSwitchOn("rw.global.play_speed_enable");
        this.maxPlayRate = this.playSpeedEnabled ? com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper.getDefaultSpeed().getMaxRate() : 1.0f;
        this.minPlayRate = this.playSpeedEnabled ? PlaySpeedConfig.instance.getMinRate() : 1.0f;
    }

    /**
     * A null bitmap clears the image and hides the cover (8 is View.GONE). A non-null bitmap shows
     * it (0 is View.VISIBLE).
     */
    private void setCoverBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        int i = 0;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, bitmap});
            return;
        }
        ImageView imageView = this.coverView;
        imageView.setImageBitmap(bitmap);
        if (bitmap == null) {
            i = 8;
        }
        imageView.setVisibility(i);
    }

    /**
     * Runs on the UI thread from the timer tick. It refreshes duration on every tick but notifies
     * listeners only when the position moved. For example, positions 1200, 1200, 1500 give two
     * onProgress calls.
     */
    private void updateProgress() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon.surgeon$dispatch("50", new Object[]{this});
            return;
        }
        int currentPosition = getCurrentPosition();
        this.duration = getDuration();
        if (this.lastPosition != currentPosition) {
            this.lastPosition = currentPosition;
            Iterator<PlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                PlayerListener next = it.next();
                if (next != null) {
                    next.onProgress(this.lastPosition, this.duration);
                }
            }
        }
        // Pauses when the app is not in the foreground or this view or an ancestor is not shown.
        // The resulting core pause leads to dispatchPause, which stops the timer.
        if (!RuntimeSettings.sIsForeground || !isShown()) {
            pause();
        }
    }

    /**
     * Clears per-play state and hides the cover. It leaves options, listeners, playUrl, playRate,
     * pageUri and any running progress timer as they are. It also clears destroyed, which is why
     * destroy() sets that flag only after calling reset.
     */
    private void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        setCoverBitmap(null);
        this.extras.clear();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.lastPosition = 0;
        this.duration = 0L;
        this.started = false;
        this.preload = false;
        this.buffering = false;
        this.prepared = false;
        this.active = false;
        this.destroyed = false;
        this.looping = false;
    }

    /**
     * Creates at most one Timer at a time; a call while one exists does nothing. The first tick
     * comes after 100 ms, then one every progressTimerPeriod ms (300 ms by default).
     */
    private void startProgressTimer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this});
        } else if (this.destroyed) {
        } else {
            if (this.progressTimer == null) {
                Timer timer = new Timer();
                this.progressTimer = timer;
                timer.schedule(new TimerTask() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void run() {
                        ISurgeon surgeon2 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon2, "1")) {
                            surgeon2.surgeon$dispatch("1", new Object[]{this});
                        } else {
                            // Timer threads are not the UI thread, so each tick is handed to
                            // ThreadManager.runOnUiThread as a PlayerTickRunnable built on this
                            // player.
                            ThreadManager.runOnUiThread(new PlayerTickRunnable(ASMediaPlayer.this));
                        }
                    }
                }, 100L, this.progressTimerPeriod);
            }
        }
    }

    /**
     * Cancels the timer and drops the reference, so the next startProgressTimer builds a fresh
     * Timer with the current period.
     */
    private void stopProgressTimer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this});
            return;
        }
        Timer timer = this.progressTimer;
        if (timer != null) {
            timer.cancel();
            this.progressTimer = null;
        }
    }

    // Entry points for the helper classes of this package.
    static boolean isPlayerDestroyed(ASMediaPlayer player) {
        return player.destroyed;
    }

    static void applyCoverBitmap(ASMediaPlayer player, Bitmap bitmap) {
        player.setCoverBitmap(bitmap);
    }

    static void tickProgress(ASMediaPlayer player) {
        player.updateProgress();
    }

    static void cancelProgressTimer(ASMediaPlayer player) {
        player.stopProgressTimer();
    }

    /**
     * Applied with live=false, so the values land in the options map and reach the core only on
     * the next prepare's option loop.
     */
    private void applyDefaultOptions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        setPlayerOption(String.valueOf(3011), "true", false);
        setPlayerOption(String.valueOf(3012), "false", false);
        setPlayerOption("rw.instance.ap_hwa_enable", "1", false);
    }

    /**
     * Calls the core's pause only when it reports playing. Listener notification and the cover
     * capture follow from the core's onPause callback, not from here.
     */
    public void pause() {
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this});
            return;
        }
        if (videoPlayerCore == null || !((VideoPlayer) videoPlayerCore).isPlaying()) {
            return;
        }
        videoPlayerCore.pause();
    }

    /**
     * Before starting, it calls PlayerManager.pauseOthers with this player. It then sends
     * prerender_call ("1" if a preload prepare happened, else "0") and startplay_call "1" straight
     * to the player through applyParams(…, true). started is set only after the core's start
     * returns.
     */
    public void start() {
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        if (videoPlayerCore == null) {
            return;
        }
        PlayerManager.getInstance().pauseOthers(this);
        HashMap<String, String> hashMap = new HashMap<>();
        String str = "1";
        hashMap.put("prerender_call", this.preload ? str : "0");
        hashMap.put("startplay_call", str);
        applyParams(hashMap, true);
        videoPlayerCore.start();
        this.started = true;
    }

    public void removeListener(PlayerListener playerListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, playerListener});
        } else {
            this.listeners.remove(playerListener);
        }
    }

    /**
     * The last argument selects preload. A preload request is ignored once this player has started
     * or already preloaded. Any other call resets state, opens the URL, sends the play parameters
     * and stored options, and then either calls prepareAsync or start().
     */
    public void prepare(String str, Map<String, String> map, boolean z) {
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, str, map, Boolean.valueOf(z)});
            return;
        }
        // Example: prepare(u1, m, true) followed by prepare(u2, m, true) leaves u1 loaded, but
        // prepare(u2, m, false) goes ahead and starts u2.
        if (z && (this.started || this.preload)) {
            return;
        }
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, str, map});
        } else {
            // reset() runs before applyParams, so the extras passed to initPlayer are exactly this
            // call's map and not leftovers from an earlier play.
            reset();
            this.playUrl = str;
            applyParams(map, false);
            ((VideoPlayer) videoPlayerCore).openVideo(this.playUrl, null);
            ((VideoPlayer) videoPlayerCore).setTitleAndPageURI("AI Studio", this.pageUri);
            // The defaults are re-seeded after openVideo, overwriting any caller value for those
            // three keys before the option loop pushes the map.
            applyDefaultOptions();
            // The extras are given as a new LinkedHashMap built from the current extras map,
            // together with both cache statuses and the module constant.
            UrlUtils.initPlayer(this.mediaPlayer, this.cacheStatus, this.cacheStatusExtra, VideoConstant.PlayerModule.PLAYER_MODULE_AI_STUDIO, null, new LinkedHashMap(this.extras));
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "54")) {
                surgeon.surgeon$dispatch("54", new Object[]{this});
            } else if (videoPlayerCore != null) {
                for (Map.Entry<String, String> entry : this.options.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty key are skipped. Null values are passed through as
                    // they are.
                    if (!TextUtils.isEmpty(key)) {
                        ((VideoPlayer) videoPlayerCore).setOption(key, value);
                    }
                }
            }
        }
        if (z) {
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "16")) {
                surgeon.surgeon$dispatch("16", new Object[]{this});
            } else if (videoPlayerCore == null) {
            } else {
                surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "56")) {
                    surgeon.surgeon$dispatch("56", new Object[]{this, "prerender_call", "1", Boolean.TRUE});
                } else {
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("prerender_call", "1");
                    // prerender_call "1" goes to the player immediately, marking this play as
                    // preloaded before prepareAsync.
                    applyParams(linkedHashMap, true);
                }
                ((VideoPlayer) videoPlayerCore).prepareAsync();
                this.preload = true;
            }
        } else {
            start();
        }
    }

    /**
     * After seeking with the boolean flag set, it reports progress at once instead of waiting for
     * the next tick. It then starts playback if the core is not playing, so seeking on a paused
     * video resumes it.
     */
    public void seekTo(int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, Integer.valueOf(i)});
        } else {
            VideoPlayerCore videoPlayerCore = this.mediaPlayer;
            if (videoPlayerCore != null) {
                videoPlayerCore.seekTo(i, true);
                updateProgress();
            }
        }
        if (isPlaying()) {
            return;
        }
        start();
    }

    /**
     * With live=true the option goes straight to the core, and is dropped if there is no core.
     * Otherwise it is stored and sent on the next prepare. An empty key is ignored in both cases.
     */
    public void setPlayerOption(String str, String str2, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{this, str, str2, Boolean.valueOf(z)});
        } else if (TextUtils.isEmpty(str)) {
        } else {
            if (z) {
                VideoPlayerCore videoPlayerCore = this.mediaPlayer;
                if (videoPlayerCore == null) {
                    return;
                }
                videoPlayerCore.setOption(str, str2);
                return;
            }
            this.options.put(str, str2);
        }
    }

    /**
     * Order matters: reset() clears destroyed, so the flag is set last. After this,
     * startProgressTimer refuses to create timers until a later prepare calls reset() again.
     */
    public void destroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this});
            return;
        }
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        if (videoPlayerCore != null) {
            ((VideoPlayer) videoPlayerCore).stop();
        }
        reset();
        stopProgressTimer();
        this.destroyed = true;
    }

    public void markPlayBeginTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
        } else {
            // Sent live with the uptime clock in milliseconds, so the value reflects the moment of
            // this call.
            setPlayerOption("rw.instance.set_play_begin_time_ms", String.valueOf(SystemClock.uptimeMillis()), true);
        }
    }

    /**
     * Both position and duration read through to the core and return 0 when there is no core.
     */
    public int getCurrentPosition() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (Integer) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        if (videoPlayerCore != null) {
            return ((VideoPlayer) videoPlayerCore).getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (Integer) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        if (videoPlayerCore != null) {
            return ((VideoPlayer) videoPlayerCore).getDuration();
        }
        return 0;
    }

    public float getPlayRate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Float) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.playRate;
    }

    /**
     * Returns a new two-element array {min, max} on each call. Both values are 1.0 when the speed
     * switch is off.
     */
    public float[] getPlayRateRange() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (float[]) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return new float[]{this.minPlayRate, this.maxPlayRate};
    }

    public String getPlayUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (String) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        return this.playUrl;
    }

    public int getVideoHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (Integer) surgeon.surgeon$dispatch("34", new Object[]{this});
        }
        return this.videoHeight;
    }

    public int getVideoWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (Integer) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return this.videoWidth;
    }

    public boolean isDestroyed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (Boolean) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        return this.destroyed;
    }

    public boolean isPlaying() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (Boolean) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        if (videoPlayerCore != null) {
            return ((VideoPlayer) videoPlayerCore).isPlaying();
        }
        return false;
    }

    public boolean isPreload() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (Boolean) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return this.preload;
    }

    public boolean isPrepared() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (Boolean) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return this.prepared;
    }

    public boolean isStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (Boolean) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        return this.started;
    }

    /**
     * With live=true the map goes to UrlUtils.initPlayer right away, with the other arguments
     * null. With live=false a non-null map is merged into extras and waits for the next prepare,
     * which first clears it.
     */
    public void applyParams(Map<String, String> map, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this, map, Boolean.valueOf(z)});
        } else if (z) {
            UrlUtils.initPlayer(this.mediaPlayer, null, null, null, null, map);
        } else if (map != null) {
            this.extras.putAll(map);
        }
    }

    /**
     * Uses equals-based contains, so adding the same listener twice keeps a single entry.
     */
    public void addListener(PlayerListener playerListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, playerListener});
        } else if (!this.listeners.contains(playerListener)) {
            this.listeners.add(playerListener);
        }
    }

    protected void dispatchBufferEnd() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this});
            return;
        }
        Iterator<PlayerListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            PlayerListener next = it.next();
            if (next != null) {
                next.onBufferEnd();
            }
        }
    }

    public void setMute(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        if (videoPlayerCore != null) {
            // Muting sets both channel volumes to 0, unmuting sets them to 1. setVideoMute instead
            // sends a player option string.
            float f = z ? 0.0f : 1.0f;
            ((VideoPlayer) videoPlayerCore).setVolume(f, f);
        }
    }

    /**
     * Merges into the stored options. The values reach the core on the next prepare, not
     * immediately.
     */
    public void setOptions(Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{this, map});
        } else if (map != null) {
            this.options.putAll(map);
        }
    }

    public void setPlayId(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, str});
        } else {
            this.playId = str;
        }
    }

    /**
     * Applied only when the speed switch is on and the rate is within the inclusive range. For
     * example, with a range of 0.5 to 2.0, a rate of 2.0 is sent as "2.0" and a rate of 2.5 is
     * ignored with playRate unchanged.
     */
    public void setPlayRate(float f) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "5")) {
            if (this.playSpeedEnabled) {
                float f2 = this.minPlayRate;
                if (f2 <= f && f <= this.maxPlayRate) {
                    this.playRate = f;
                    ((VideoPlayer) this.mediaPlayer).setOption("rw.instance.set_playback_speed", String.valueOf(f));
                    return;
                }
                return;
            }
            return;
        }
        surgeon.surgeon$dispatch("5", new Object[]{this, Float.valueOf(f)});
    }

    /**
     * Resizes and offsets only the video view. The cover keeps its full-size layout. A rect with
     * zero or negative width or height is ignored.
     */
    public void setPosition(Rect rect) {
        VideoPlayerCore videoPlayerCore = this.mediaPlayer;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, rect});
            return;
        }
        Objects.toString(rect);
        if (videoPlayerCore == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
        // The margins place the video at rect.left and rect.top inside this layout.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        ((VideoPlayer) videoPlayerCore).asView().setLayoutParams(layoutParams);
    }

    public void setProgressTimerPeriod(long j) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            surgeon.surgeon$dispatch("47", new Object[]{this, Long.valueOf(j)});
        } else {
            this.progressTimerPeriod = j;
        }
    }

    /**
     * Sets core looping to the opposite of the show flag. The visibility change is posted to the
     * view's message queue, so it takes effect after the current UI work finishes.
     */
    public void setShow(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.mediaPlayer.setLooping(!z);
        post(() -> setVisibility(z ? View.VISIBLE : View.GONE));
    }

    /**
     * Stores the flag for dispatchComplete and also sends it to the core as "1" or "0".
     */
    public void setVideoLoop(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.looping = z;
        ((VideoPlayer) this.mediaPlayer).setOption("rw.instance.set_looping", z ? "1" : "0");
    }

    public void setVideoMute(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, Boolean.valueOf(z)});
        } else {
            ((VideoPlayer) this.mediaPlayer).setOption("rw.instance.mute", String.valueOf(z));
        }
    }

    /**
     * FIT_WITH_CROPPING maps to CENTER_CROP and FIT_WITH_STRETCH maps to FIT_XY. Every other mode
     * leaves FIT_CENTER, so the cover is scaled the same way as the video.
     */
    public void setVideoScaleMode(VideoConstant.VideoScaleMode videoConstant$VideoScaleMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, videoConstant$VideoScaleMode});
            return;
        }
        ((VideoPlayer) this.mediaPlayer).setScaleMode(videoConstant$VideoScaleMode);
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        if (videoConstant$VideoScaleMode == VideoConstant.VideoScaleMode.FIT_WITH_CROPPING) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        } else if (videoConstant$VideoScaleMode == VideoConstant.VideoScaleMode.FIT_WITH_STRETCH) {
            scaleType = ImageView.ScaleType.FIT_XY;
        }
        ImageView imageView = this.coverView;
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    protected void dispatchBufferStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this});
            return;
        }
        Iterator<PlayerListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            PlayerListener next = it.next();
            if (next != null) {
                next.onBufferStart();
            }
        }
    }

    /**
     * With looping on, it calls start() again and listeners get no completion. Otherwise it marks
     * the player inactive, sends onComplete(false) and stops the timer.
     */
    protected void dispatchComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{this});
        } else if (this.looping) {
            start();
        } else {
            this.active = false;
            Iterator<PlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                PlayerListener next = it.next();
                if (next != null) {
                    next.onComplete(false);
                }
            }
            stopProgressTimer();
        }
    }

    /**
     * Shared by core errors and by info code 601. It marks the player inactive, passes the second
     * code to each listener as a string, and stops the timer.
     */
    protected void dispatchError(int i, int i2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        this.active = false;
        for (PlayerListener playerListener : this.listeners) {
            if (playerListener != null) {
                playerListener.onError(i, String.valueOf(i2));
            }
        }
        stopProgressTimer();
    }

    protected void dispatchPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this});
        } else if (this.prepared && this.active) {
            this.active = false;
            for (PlayerListener playerListener : this.listeners) {
                if (playerListener != null) {
                    playerListener.onPause();
                }
            }
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "19")) {
                surgeon.surgeon$dispatch("19", new Object[]{this});
            } else {
                ((VideoPlayer) this.mediaPlayer).captureFrame(null, -1, new CoverFrameCaptureListener(this));
            }
            stopProgressTimer();
        }
    }

    /**
     * Listeners are notified first. The timer starts only while prepared is true, which onPrepared
     * sets before calling here.
     */
    protected void dispatchPrepared() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this});
            return;
        }
        Iterator<PlayerListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            PlayerListener next = it.next();
            if (next != null) {
                next.onPrepare();
            }
        }
        if (!this.prepared) {
            return;
        }
        startProgressTimer();
    }

    protected void dispatchStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this});
        } else if (this.active) {
        } else {
            this.active = true;
            for (PlayerListener playerListener : this.listeners) {
                if (playerListener != null) {
                    playerListener.onStart();
                }
            }
            if (!this.prepared) {
                return;
            }
            setCoverBitmap(null);
            startProgressTimer();
        }
    }

    /**
     * Sends the prerender type and cost to the player, then calls onStop on each listener.
     */
    protected void dispatchPrerender(long j, String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, Long.valueOf(j), str});
            return;
        }
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("prerender_type", String.valueOf(j));
        linkedHashMap.put("prerender_cost", str);
        applyParams(linkedHashMap, true);
        for (PlayerListener playerListener : this.listeners) {
            if (playerListener != null) {
                playerListener.onStop();
            }
        }
    }
}
