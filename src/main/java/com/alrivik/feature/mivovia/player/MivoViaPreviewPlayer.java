/*
 * A FrameLayout that hosts one full-size video view from VideoViewFactory and turns the player's
 * callbacks into calls on registered PlayerListener objects. An inner event adapter records
 * duration and size and updates the prepared, started, buffering and error flags. The protected
 * onPlay* methods then notify every listener and start or stop a Timer that reports progress.
 * Callers give a URL with setUrl and then call play, which opens a one-second grace period in
 * which the start of buffering is delayed. The rate, mute, looping and visibility setters pass
 * options on to the player.
 */
package com.alrivik.feature.mivovia.player;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.apollo.widget.VideoView;
import com.alrivik.feature.video.VideoEventListener;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.PlaySourceHelper;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.aistudio.AiStudioLog;

import playerutil.UrlUtils;

import util.StringUtils2;

import cms.CmsConfig;

import playeroption.PlayerOptionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MivoViaPreviewPlayer extends FrameLayout {

    private static final String TAG = "AiTemplateVideoPlayer";

    /**
     * True from an accepted buffering-start info (701) until its end (702); it also gates
     * onBufferingUpdate percentages and makes a delayed buffer-start call do nothing once
     * buffering has ended.
     */
    protected boolean bufferMonitoring;
    protected VideoPlayerCore player;
    protected boolean prepared;
    protected boolean started;
    /**
     * Set only when a buffer start was actually reported, so an end that arrives inside the grace
     * period produces no onBufferEnd.
     */
    protected boolean buffering;
    protected boolean error;
    protected int videoHeight;
    protected int videoWidth;
    protected String playUrl;
    /**
     * Set by onPrepared and refreshed from the player by every progress notification.
     */
    private long duration;
    /**
     * Stays null if the constructor gets a null config, because setupConfig returns early;
     * onPrepared checks for this.
     */
    private VideoScaleConfig playerConfig;
    private VideoEventListener playerCore;

    public static final int DEFAULT_ZERO = 0;
    /**
     * Read once in the constructor; when false, setPlayRate rejects every value and the rate
     * bounds are both 1.
     */
    protected boolean playRateEnabled;

    private final float maxPlayRate;
    private final float minPlayRate;
    private float playRate = 1f;

    /**
     * Non-null only while progress reporting runs; startProgressTimer creates at most one and
     * stopProgressTimer cancels and clears it.
     */
    private Timer progressTimer;

    /**
     * Ensures the play begin time option is sent on the first play call of this instance only.
     */
    private boolean playBeginReported = false;

    /**
     * Wall-clock time set by play; buffering that begins before it is reported only once it
     * passes.
     */
    private long bufferDeadlineMs;

    /**
     * Listeners in registration order; every dispatch skips null entries, and a listener added
     * twice gets each event twice.
     */
    protected final List<PlayerListener> playbackCallbacks = new ArrayList<>();

    public MivoViaPreviewPlayer(Context context) {
        // Uses a fresh default VideoScaleConfig, so playerConfig is never null on this path.
        this(context, new VideoScaleConfig());
    }

    /**
     * The event adapter is built first because the factory needs it to create the player; the view
     * is then added, and only after that is the config applied, since setupConfig and initOptions
     * need the player.
     */
    public MivoViaPreviewPlayer(Context context, @Nullable VideoScaleConfig videoScaleConfig) {
        super(context);
        VideoEventListener.VideoEventListenerAdapter eventListener = new VideoEventListener.VideoEventListenerAdapter() {
            @Override
            public void onStart() {
                AiStudioLog.log(TAG, "onStart " + getArticleDesc());
                // Opens a play interval that onPause closes when it adds to totalPlayTimeMs.
                lastStartTimeMs = SystemClock.elapsedRealtime();
                onPlayStarted();
            }

            /**
             * @param duration 视频总时长
             * @param width    视频宽
             * @param height   视频高
             */
            @Override
            public void onPrepared(int duration, int width, int height) {
                AiStudioLog.log(TAG, "onPrepared, videoWidth = [" + width + "], videoHeight = [" + height + "], article = [" + getArticleDesc() + "]");
                MivoViaPreviewPlayer.this.duration = duration;
                MivoViaPreviewPlayer.this.videoWidth = width;
                MivoViaPreviewPlayer.this.videoHeight = height;

                // Replaces the scale mode set by setupConfig with one resolved from the real video
                // dimensions.
                if (player != null && playerConfig != null) {
                    VideoConstant.VideoScaleMode scaleMode = playerConfig.resolveScaleMode(width, height);
                    ((VideoPlayer) player).setScaleMode(scaleMode);
                }

                // Must be set before onPlayPrepared, which starts the progress timer only when
                // prepared is true.
                prepared = true;
                onPlayPrepared();
            }

            // Buffer percentages are forwarded only after preparation and only while a buffering
            // period is being monitored.
            public void onBufferingUpdate(int percent) {
                if (prepared && bufferMonitoring) {
                    for (PlayerListener listener : playbackCallbacks) {
                        if (listener != null) {
                            listener.onBuffering(percent);
                        }
                    }
                }
            }

            @Override
            public void onCompletion() {
                MivoViaPreviewPlayer.this.onPlayCompleted();
            }

            @Override
            public boolean onError(int what, int extra, String details) {
                AiStudioLog.log(TAG, "onError, what = [" + what + "], extra = [" + extra + "]");
                onPlayError(what, extra);
                // Returning true marks the error as handled after listeners were told through
                // onPlayError.
                return true;
            }

            @Override
            public boolean onInfo(int what, int extra, long info, String desc, HashMap<String, String> map) {
                switch (what) {
                    // Codes 3 and 626 both log a first-frame render and call onPlayStop on every
                    // listener.
                    case 3:
                    case 626: {
                        AiStudioLog.log(TAG, "onFirstFrameRender " + getArticleDesc());
                        for (PlayerListener listener : playbackCallbacks) {
                            if (listener != null) {
                                listener.onPlayStop();
                            }
                        }
                    }
                    break;
                    case 601:
                        // Code 601 is reported to listeners as an error with what -5 and extra 1.
                        onPlayError(-5, 1);
                        break;
                    case 701:
                        // A start before preparation, or a repeat start while already monitoring,
                        // is ignored.
                        if (prepared && !bufferMonitoring) {
                            AiStudioLog.logIf(TAG, "media_info_buffering_start", false);
                            bufferMonitoring = true;
                            // Example: play at t sets the deadline to t+1000; a start at t+300 is
                            // posted with 700 ms delay. If the end arrives at t+500, monitoring is
                            // off and the delayed call does nothing.
                            if (System.currentTimeMillis() >= bufferDeadlineMs) {
                                handleBufferStart();
                            } else {
                                // buffering is reported only after the deadline set in play()
                                ThreadManager.postDelayed(ThreadManager.THREAD_UI, this::handleBufferStart, bufferDeadlineMs - System.currentTimeMillis());
                            }
                        } else {
                            // Ignored starts return true, while every other path through this
                            // switch returns false.
                            return true;
                        }
                        break;
                    case 702:
                        // An end counts only if a start was accepted; handleBufferEnd then
                        // notifies only if the start was actually reported.
                        if (prepared && bufferMonitoring) {
                            AiStudioLog.logIf(TAG, "media_info_buffering_end", false);
                            bufferMonitoring = false;
                            handleBufferEnd();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

            // Checked again because the delayed call may run after a buffering end has already
            // cleared monitoring.
            private void handleBufferStart() {
                if (!bufferMonitoring) {
                    return;
                }
                buffering = true;
                AiStudioLog.logIf(TAG, "handleBufferStart", false);
                for (PlayerListener listener : playbackCallbacks) {
                    if (listener != null) {
                        listener.onBufferStart();
                    }
                }
            }

            private void handleBufferEnd() {
                if (buffering) {
                    buffering = false;
                    AiStudioLog.logIf(TAG, "handleBufferEnd", false);
                    for (PlayerListener listener : playbackCallbacks) {
                        if (listener != null) {
                            listener.onBufferEnd();
                        }
                    }
                }
            }

            @Override
            public void onPause() {
                AiStudioLog.log(TAG, "onPause " + getArticleDesc());

                // A value of 0 means no open interval, so a pause without a start adds nothing;
                // for example, a start at 10000 ms and a pause at 13500 ms add 3500 ms.
                if (lastStartTimeMs > 0) {
                    totalPlayTimeMs += (SystemClock.elapsedRealtime() - lastStartTimeMs);
                    lastStartTimeMs = 0;
                }
                onPlayPaused();
            }
        };

        // Attached to the inner media view so that its message codes are logged alongside the
        // adapter's events.
        MessageListener mediaListener = new MessageListener();
        // 创建播放器
        this.player = VideoViewFactory.createVideoView(getContext(),
                eventListener,
                PlaySourceHelper.getDefaultConfig(),
                true);
        // The casts assume the factory returns a VideoPlayer whose view is a VideoView.
        VideoView playerView = (VideoView) ((VideoPlayer) this.player).asView();
        ((VideoPlayer) this.player).setScaleMode(VideoConstant.VideoScaleMode.FIT);
        // A fully transparent background lets content behind this layout show until frames render.
        playerView.setBackgroundColor(0x00);
        LayoutParams frameLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.gravity = Gravity.TOP | Gravity.START;
        addView(playerView, frameLayout);
        playerView.getMediaView().addListener(mediaListener);

        setupConfig(videoScaleConfig);

        // When the option is off, both bounds are 1, so getPlayRateRange returns [1, 1].
        playRateEnabled = videoutils.UrlUtils.isGlobalOptionEnabled("rw.global.play_speed_enable");
        maxPlayRate = playRateEnabled ? PlaySpeedHelper.getDefaultSpeed().getValue() : 1f;
        minPlayRate = playRateEnabled ? PlaySpeedConfig.MIN.getValue() : 1f;
    }

    /**
     * Always returns an empty string, so log lines that append it carry no extra description.
     */
    private String getArticleDesc() {
        return "";
    }

    /**
     * The player counts as available when the SDK reports a non-empty version string.
     */
    private boolean isApolloPlayerAvailable() {
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }

    /**
     * Returns 0 while there is no player.
     */
    public int getCurrentPosition() {
        return player != null ? ((VideoPlayer) player).getCurrentPosition() : DEFAULT_ZERO;
    }

    public int getDuration() {
        return player != null ? ((VideoPlayer) player).getDuration() : DEFAULT_ZERO;
    }

    public float getPlayRate() {
        return playRate;
    }

    /**
     * Builds a new two-element array, minimum then maximum, on each call.
     */
    public float[] getPlayRateRange() {
        return new float[]{minPlayRate, maxPlayRate};
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public VideoScaleConfig getPlayerConfig() {
        return playerConfig;
    }

    public VideoConstant.VideoViewType getPlayerType() {
        return player == null ? VideoConstant.VideoViewType.UNKNOWN : ((VideoPlayer) player).getVideoViewType();
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isError() {
        return error;
    }

    public boolean isPlaying() {
        return player != null ? ((VideoPlayer) player).isPlaying() : false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Does not check for null or duplicates, and no removal method exists here.
     */
    public void addPlaybackCallback(PlayerListener listener) {
        playbackCallbacks.add(listener);
    }

    /**
     * Completion does not clear started, so a later onStart is ignored until a pause or an error
     * resets it.
     */
    protected void onPlayCompleted() {
        AiStudioLog.log(TAG, "onCompletion");
        for (PlayerListener listener : playbackCallbacks) {
            if (listener != null) {
                listener.onComplete();
            }
        }
        stopProgressTimer();
    }

    /**
     * Clearing started lets the next onStart notify listeners again; error stays true until that
     * start.
     */
    protected void onPlayError(int what, int extra) {
        AiStudioLog.log(TAG, "callbackOnError, what = [" + what + "], extra = [" + extra + "]");
        started = false;
        error = true;
        for (PlayerListener listener : playbackCallbacks) {
            if (listener != null) {
                listener.onError(what, String.valueOf(extra));
            }
        }
        stopProgressTimer();
    }

    /**
     * Listeners hear about a pause only when playback was prepared and started; earlier pause
     * events change no flag.
     */
    protected void onPlayPaused() {
        if (prepared && started) {
            started = false;
            for (PlayerListener listener : playbackCallbacks) {
                if (listener != null) {
                    listener.onPause();
                }
            }
            stopProgressTimer();
        }
    }

    /**
     * Listeners are told first; the timer starts afterwards because onPrepared has already set
     * prepared.
     */
    protected void onPlayPrepared() {
        for (PlayerListener listener : playbackCallbacks) {
            if (listener != null) {
                listener.onPrepare();
            }
        }

        if (prepared) {
            startProgressTimer();
        }
    }

    /**
     * Repeated start events are dropped until a pause or an error clears started; a real start
     * also resets the error and buffering flags.
     */
    protected void onPlayStarted() {
        if (started) {
            return;
        }
        started = true;
        error = false;
        buffering = false;
        for (PlayerListener listener : playbackCallbacks) {
            if (listener != null) {
                listener.onStart();
            }
        }

        if (prepared) {
            startProgressTimer();
        }
    }

    /**
     * Listeners are not told here; they hear about it when the player reports onPause.
     */
    public void pause() {
        AiStudioLog.log(TAG, "pause " + getArticleDesc());
        if (player != null) {
            player.pause();
        }
    }

    /**
     * If the SDK reports no version, a forced update is requested first, but playback is attempted
     * anyway.
     */
    public void play() {
        AiStudioLog.log(TAG, "play() called " + getArticleDesc());
        if (!isApolloPlayerAvailable()) {
            forceUpdateApolloSo();
        }

        // Gives the first second after each play call a grace period before buffering is
        // reported.
        bufferDeadlineMs = System.currentTimeMillis() + 1000;

        // With no player, only the buffering deadline changes.
        if (player != null) {
            // The begin time is set only on the first play of this instance.
            if (!playBeginReported) {
                playBeginReported = true;
                // 同步播放开始时间
                long timeMs = ApolloSDK.getApolloTimeMs();
                // Uses the SDK clock, the same clock that setCreateQkVfWindowTime measures
                // against.
                PlayerOptionHelper.setOption(player, "rw.instance.set_play_begin_time_ms", String.valueOf(timeMs));
                AiStudioLog.log(TAG, "play, setPlayBeginTimeMs:" + timeMs);
            }
            // 开始播放
            player.start();
        }
    }

    /**
     * createTime must come from ApolloSDK.getApolloTimeMs, and values of 0 or less are ignored;
     * for example, a creation at 1000 with the clock at 1800 adds b_startDurMs=800 and the
     * first-video flag.
     */
    public void setCreateQkVfWindowTime(long createTime) {
        if (createTime > 0 && player != null) {
            long startDuration = ApolloSDK.getApolloTimeMs() - createTime;
            UrlUtils.addStatInfo(player, "b_startDurMs=" + startDuration);
            // 是否是qkvf的第一个视频
            UrlUtils.addStatInfo(player, "qkvf_firstVideo=1");
            AiStudioLog.log(TAG, "play, b_startDurMs:" + startDuration);
        }
    }

    /**
     * Muting sets both channels to volume 0 and unmuting sets both to 1.
     */
    public void setMute(boolean mute) {
        AiStudioLog.log(TAG, "setMute mute=" + mute);
        if (player != null) {
            float volume = mute ? 0f : 1f;
            ((VideoPlayer) player).setVolume(volume, volume);
        }
    }

    /**
     * Values outside [minPlayRate, maxPlayRate] are ignored without notice; a valid rate is stored
     * even when there is no player, but it reaches the player only if one exists.
     */
    public void setPlayRate(float playRate) {
        if (playRateEnabled && minPlayRate <= playRate && playRate <= maxPlayRate) {
            this.playRate = playRate;
            if (player != null) {
                ((VideoPlayer) player).setOption("rw.instance.set_playback_speed", String.valueOf(playRate));
            }
        }
    }

    /**
     * Does nothing, and the listener is not stored.
     */
    public void setShouldDisplayCover(CoverVisibilityListener listener) {
    }

    /**
     * Looping is set to the opposite of visibility, so a shown player stops looping; the
     * visibility change is posted and applies on a later pass.
     */
    public void setShow(boolean isShow) {
        if (player != null) {
            AiStudioLog.log(TAG, "setShow() called with: isShow = [" + isShow + "]");
            player.setLooping(!isShow);
        }
        post(() -> {
            setVisibility(isShow ? VISIBLE : GONE);
        });
    }

    // 当前控件是否可见，如果可见会启动进度
    private boolean showing = true;
    /**
     * Starts the timer whenever showing is true, whether or not playback is prepared or started.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        if (showing) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    /**
     * An empty URL or the current URL is ignored; the old video is stopped only if a previous URL
     * exists, and errors from stop are swallowed.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(playUrl, url)) {
            AiStudioLog.log(TAG, "setUrl() called with: videoUrl = [" + url + "]");
            if (StringUtils2.isNotEmpty(playUrl)) {
                try {
                    if (player != null) {
                        ((VideoPlayer) player).stop();
                    }
                } catch (Throwable throwable) {
                }
            }
            this.playUrl = url;
            ((VideoPlayer) this.player).openVideo(url, null);
        }
    }

    /**
     * A null config is ignored and the previous config stays; otherwise the config's own scale
     * mode applies until onPrepared resolves one from the video size.
     */
    public void setupConfig(VideoScaleConfig config) {
        if (config == null) {
            return;
        }
        this.playerConfig = config;
        if (player != null) {
            VideoConstant.VideoScaleMode scaleMode = config.getScaleMode();
            ((VideoPlayer) player).setScaleMode(scaleMode);
        }
        initOptions();
    }

    /**
     * CMS key for the buffer time in milliseconds, with 500 used when it is not set.
     */
    private static final String FIRST_BUFFER_TIME_MS = "cms_ai_studio_player_fbt";

    /**
     * The same buffer time is used for both the first and the fixed buffer; looping follows
     * playerConfig.isEnabled until setShow changes it.
     */
    private void initOptions() {
        if (player != null) {
            ((VideoPlayer) player).setOptionById(3011, "true");
            ((VideoPlayer) player).setOptionById(3012, "false");

            int bufferTimeMs = CmsConfig.getInt(FIRST_BUFFER_TIME_MS, 500);
            ((VideoPlayer) player).setOption("rw.instance.first_buffer_time", String.valueOf(bufferTimeMs));
            ((VideoPlayer) player).setOption("rw.instance.fixed_buffer_time", String.valueOf(bufferTimeMs));
            ((VideoPlayer) player).setOption("rw.instance.set_looping", playerConfig.isEnabled() ? "1" : "0");
            ((VideoPlayer) player).setOption("rw.instance.enable_precise_seek", "1");
        }
    }

    public interface CoverVisibilityListener {
    }

    /**
     * Holds the elapsed-realtime start of the current play interval, or 0 when none is open.
     */
    private long lastStartTimeMs = 0;
    /**
     * Sum of the closed play intervals, added to by onPause.
     */
    private long totalPlayTimeMs = 0;

    /**
     * A single callback instance is registered again on each forced update.
     */
    private final ApolloSoManager.ApolloPlayerCallback apolloSoCallback = new ApolloSoLoadCallback();

    /**
     * The callback is registered before the update is forced so it is in place for the result.
     */
    private void forceUpdateApolloSo() {
        AiStudioLog.log(TAG, "forceUpdateApolloSo");
        ApolloSoManager.getInstance().registerCallback(apolloSoCallback);
        ApolloSoManager.getInstance().forceUpdate();
    }

    /**
     * Static and handed the player explicitly; it refreshes duration from the player on each tick
     * before notifying.
     */
    private static void notifyProgress(MivoViaPreviewPlayer player) {
        int position = player.getCurrentPosition();
        player.duration = player.getDuration();
        for (PlayerListener listener : player.playbackCallbacks) {
            if (listener != null) {
                listener.onProgress(position, player.duration);
            }
        }
    }

    /**
     * The first tick comes after 100 ms, then one every 300 ms (100, 400, 700 ...); each tick runs
     * on the Timer thread and posts the work through ThreadManager.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            TimerTask task = new TimerTask() {
                public static final int ZERO = 0;

                @Override
                public void run() {
                    ThreadManager.post(() -> notifyProgress(MivoViaPreviewPlayer.this));
                }
            };
            progressTimer.schedule(task, 100, 300);
        }
    }

    /**
     * Resumes progress reporting on reattachment only if playback is prepared and started.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (prepared && started) {
            startProgressTimer();
        }
    }

    /**
     * Stops the timer so it does not keep running after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopProgressTimer();
    }

    /**
     * Cancel and clear go together so that a later start can create a new Timer.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}
