/*
 * Plays media through a Media3 ExoPlayer behind the MediaPlayerBase contract and turns player
 * callbacks into the inner listener's prepared, info, seek-complete, completion and error events.
 * setDataSource builds the player on the calling thread's looper and attaches a media source: HLS
 * or progressive chosen from the URL, or a file-descriptor source. prepareAsync then prepares it,
 * and readiness from onTracksChanged or from STATE_READY marks it prepared, reports duration and
 * size, and replays any seek stored before preparation. Flags for prepared, buffering, seeking,
 * user-started and fallback-tried are shared between public calls and listener callbacks, and
 * setDataSource, reset, stop and release each clear some of them. Buffer depth comes from a
 * query-style config string and the available heap, and a container or manifest parse error
 * triggers one HLS/progressive swap before the error is reported.
 */
package com.uc.apollo.media.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import com.MelvaLor.Apollo.util.ApolloLog;
import com.MelvaLor.Apollo.util.StringUtils;
import com.uc.apollo.base.Config;
import com.uc.apollo.media.base.URLUtils;

import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// ===================================================================
// 基于 Media3 ExoPlayer 的媒体播放器实现。
//   - 播放状态机（start / pause / seek / 结束）
//   - Surface 切换（setVideoSurface / clearVideoSurface）
//   - 解析失败的格式降级（HLS<->PROGRESSIVE）
// ===================================================================

@RequiresApi(api = 21)
public class MediaPlayerExo extends MediaPlayerBase {

    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    /**
     * One listener is registered on every player that createImpl builds and is removed in
     * destroyImpl. Its callbacks run on the player's looper and read and write the same flags as
     * the public methods, so those flags always describe the current player.
     */
    private final Player.Listener mImplListener = new Player.Listener() {
        @Override public void onIsPlayingChanged(boolean isPlaying) {
            // mFirstPlayReported is cleared only when the player is reset, stopped, released,
            // rebuilt, swapped or given a new source, so pausing and resuming does not report a
            // second first play.
            if (isPlaying && !mFirstPlayReported) {
                mFirstPlayReported = true;
                mStatisticHelper.onFirstPlay();
            }
        }

        @Override public void onPlayerError(PlaybackException error) {
            // A null error is dropped without reporting anything.
            if (error == null) return;
            ApolloLog.i(mLogTag, instanceAddr() + " onError, code:" + error.errorCode
                    + ", msg:" + error.getMessage() + ", state:" + getState());

            // 底层格式不匹配时尝试一次 HLS<->PROGRESSIVE 切换
            if (recoverFromFormatMismatchIfNeeded(error)) return;

            // The demux flag is stored before onError is dispatched, so a listener that calls
            // shouldFallbackToSystemPlayerOnError from inside onError sees the value for this
            // error. A recovered format mismatch returns earlier and leaves the previous value
            // untouched.
            mShouldFallbackToSystemOnError = isDemuxError(error);
            ApolloLog.i(mLogTag, instanceAddr() + " demux fallback eligible:" + mShouldFallbackToSystemOnError);
            // The what argument is 1 here and the extra is the Media3 error code. A null message
            // becomes an empty string.
            mInnerListener.onError(mID, 1,
                    error.errorCode, error.getMessage() != null ? error.getMessage() : "");
        }

        @Override public void onPlaybackStateChanged(int playbackState) {
            switch (playbackState) {
            case Player.STATE_BUFFERING:
                // mIsBuffering turns repeated STATE_BUFFERING callbacks into one 701 info and one
                // BufferStart stat. The matching 702 and BufferEnd are sent only when READY
                // follows a start that was reported.
                if (!mIsBuffering) {
                    mIsBuffering = true;
                    mStatisticHelper.updateBufferState(StatisticHelper.BufferingState.BufferStart);
                    mInnerListener.onInfo(mID, 701, 0, 0L, null, null);
                }
                break;
            case Player.STATE_READY:
                if (mIsBuffering) {
                    mIsBuffering = false;
                    mStatisticHelper.updateBufferState(StatisticHelper.BufferingState.BufferEnd);
                    mInnerListener.onInfo(mID, 702, 0, 0L, null, null);
                }
                // seek 完成
                if (mImplSeeking) {
                    // The seek-complete check runs before onReadyForPrepared in the same callback.
                    // A position-restore seek that starts during preparation is therefore
                    // completed on a later READY, not this one.
                    mImplSeeking = false;
                    mInnerListener.onSeekComplete(mID);
                }
                if (!mPrepared) {
                    // The first READY after prepare finishes preparation unless onTracksChanged
                    // already did. Width, height and pixel ratio come from the player here, and
                    // onReadyForPrepared applies the ratio.
                    VideoSize size = mImpl.getVideoSize();
                    onReadyForPrepared(size.width, size.height, size.pixelWidthHeightRatio);
                }
                break;
            case Player.STATE_ENDED:
                // Completion is reported on every move to ENDED, with no guard flag.
                mInnerListener.onCompletion(mID);
                break;
            default:
                break;
            }
        }

        @Override public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

        @Override public void onVideoSizeChanged(VideoSize videoSize) {
            // Every size change goes through the dedupe helper, so a size already reported by
            // onPrepared or by an earlier change is not sent twice.
            notifyVideoSizeIfChanged(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio);
        }

        @Override public void onTracksChanged(Tracks tracks) {
            // Runs the prepare path early, from track information, only while the base state is
            // PREPARING, nothing is prepared yet and an item is loaded. Otherwise STATE_READY does
            // it. Track changes after preparation are ignored, so codec stats describe only the
            // first selection.
            if (mImpl == null || mPrepared || mState != MediaPlayerState.PREPARING ||
                    mImpl.getMediaItemCount() == 0) {
                return;
            }
            collectFormatStats(tracks);
            Format videoFormat = pickSelectedVideoFormat(tracks);
            // Audio-only media has no selected video format, so width and height go out as -1 with
            // ratio 1. adjustWidth leaves non-positive widths unchanged.
            int w = videoFormat != null ? videoFormat.width : -1;
            int h = videoFormat != null ? videoFormat.height : -1;
            float ratio = videoFormat != null ? videoFormat.pixelWidthHeightRatio : 1f;
            onReadyForPrepared(w, h, ratio);
        }

        @Override public void onRenderedFirstFrame() {
            // Render-start stats are recorded at once even when the info event is deferred, so the
            // stat follows the real first frame.
            mStatisticHelper.onStartRenderFrame();
            // 用户尚未 start 时（预渲染阶段）先缓存首帧事件，待 startImpl 中补发
            if (!mUserStarted) {
                mPendingFirstRenderAfterStart = true;
                ApolloLog.i(mLogTag, instanceAddr()
                        + " onRenderedFirstFrame in prerender phase, deferred (user not started yet)");
                return;
            }
            mInnerListener.onInfo(mID, 3, 0, 0L, null, null);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                int reason) {
            // seek 引起的跳变，等 STATE_READY 时回调 seek 完成
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                // Only seek discontinuities mark a seek in progress. Other reasons, such as
                // automatic transitions, leave the flag as it is, so loops raise no
                // onSeekComplete.
                mImplSeeking = true;
            }
        }

        // ===== Player.Listener 默认空实现 =====
        @Override public void onAudioAttributesChanged(AudioAttributes audioAttributes) {}
        @Override public void onAudioSessionIdChanged(int audioSessionId) {}
        @Override public void onAvailableCommandsChanged(Player.Commands availableCommands) {}
        @Override public void onCues(CueGroup cueGroup) {}
        @Override public void onCues(List<Cue> cues) {}
        @Override public void onDeviceInfoChanged(DeviceInfo deviceInfo) {}
        @Override public void onDeviceVolumeChanged(int volume, boolean muted) {}
        @Override public void onEvents(Player player, Player.Events events) {}
        @Override public void onIsLoadingChanged(boolean isLoading) {}
        @Override public void onLoadingChanged(boolean isLoading) {}
        @Override public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPosition) {}
        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            // 循环播放切回同一媒体项时上报
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                mInnerListener.onInfo(mID, 609, 0, 0L, null, null);
            }
        }
        @Override public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            // prepared 之后的 metadata 变化上报给上层
            if (!mPrepared) return;
            // Metadata that arrives before preparation is dropped rather than queued, so listeners
            // see metadata changes only after onPrepared.
            mInnerListener.onInfo(mID, 802, 0, 0L, null, null);  // MEDIA_INFO_METADATA
        }
        @Override public void onMetadata(Metadata metadata) {}
        @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
        @Override public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}
        @Override public void onPlayerErrorChanged(PlaybackException error) {}
        @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        @Override public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {}
        @Override public void onPositionDiscontinuity(int reason) {}
        @Override public void onRepeatModeChanged(int repeatMode) {}
        @Override public void onSeekBackIncrementChanged(long seekBackIncrementMs) {}
        @Override public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {}
        @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        @Override public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}
        @Override public void onSurfaceSizeChanged(int width, int height) {}
        @Override public void onTimelineChanged(Timeline timeline, int reason) {}
        @Override public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}
        @Override public void onVolumeChanged(float volume) {}
    };

    private MediaPlayerExo(int id) {
        // Private. Instances come from create. Statistics are tagged with player type 3.
        super(id, LogStrategy.PRE, "MediaPlayerExo");
        mStatisticHelper.setPlayerType(3);
        ApolloLog.i(mLogTag, instanceAddr() + " construct, domID:" + id);
    }

    /** 依像素宽高比调整显示宽度 */
    private static int adjustWidth(int width, float pixelWidthHeightRatio) {
        // Non-positive widths or ratios pass through unchanged. A ratio within 0.001 of 1 counts
        // as square pixels. Otherwise the width is scaled and rounded: 720 at ratio 1.333 gives
        // round(959.76) = 960. Height is never changed.
        if (width <= 0 || pixelWidthHeightRatio <= 0) return width;
        if (Math.abs(pixelWidthHeightRatio - 1.f) < 0.001f) return width;
        return Math.round(width * pixelWidthHeightRatio);
    }

    /** 加载错误：固定 1s 间隔重试，错误次数超过上限后放弃。 */
    private final class ApolloLoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {
        private int maxRetriesFor(IOException e) {
            return 10;
        }

        /**
         * Returns 600 for every data type. The dataType argument is not inspected.
         */
        @Override public int getMinimumLoadableRetryCount(int dataType) {
            return 600;
        }

        /**
         * Called once per failed load attempt. Each failure is first reported to the stats helper
         * with its error count and message, then retried after 1000 ms. Once errorCount exceeds
         * 10, on the 11th failure, it returns C.TIME_UNSET, which tells Media3 not to retry that
         * load.
         */
        @Override public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
            IOException e = loadErrorInfo.exception;
            final String message = loadErrorInfo.exception != null && loadErrorInfo.exception.getMessage() != null
                    ? loadErrorInfo.exception.getMessage() : "";

            StatisticHelper statisticHelper = mStatisticHelper;
            if (statisticHelper != null) {
                statisticHelper.updatePdlError(loadErrorInfo.errorCount, -1, message);
            }
            if (loadErrorInfo.errorCount > maxRetriesFor(loadErrorInfo.exception)) return C.TIME_UNSET;
            return 1000;
        }
    }

    /**
     * Records which kind of source is loaded. Format recovery flips between the two values, and
     * resolveMediaType reads the current one.
     */
    private enum MediaSourceType { HLS, PROGRESSIVE }

    /**
     * Holds the last surface passed to setSurfaceImpl. destroyImpl keeps it, so createImpl can
     * attach it to a rebuilt player.
     */
    private Surface mCurSurface;
    private ExoPlayer mImpl;
    /**
     * Holds the looper the player was built on. releasePlayer runs release on it.
     */
    private Looper mImplLooper;
    /**
     * Set by onReadyForPrepared. It gates real seeks, player position reads and startImpl.
     */
    private boolean mPrepared;
    private boolean mFirstPlayReported;
    private MediaSourceType mCurrentMediaSourceType;
    /**
     * A query-style option string read on demand by getApolloIntSetting. Buffer settings come from
     * it when createImpl runs, so it must be set before setDataSource to affect them.
     */
    private String mConfigStr;
    private boolean mIsBuffering;
    /**
     * Set when a seek is issued or a seek discontinuity arrives. The next READY clears it and
     * reports onSeekComplete.
     */
    private boolean mImplSeeking;
    /**
     * Limits the HLS/progressive swap to one try per data source. It is cleared on new sources,
     * reset, release and rebuild.
     */
    private boolean mFormatFallbackTried;
    /** 实例级精准 seek 模式：-1 unset / 1 allow / 2 auto */
    private int mInstancePreciseSeek = -1;
    private static final int PRECISE_SEEK_UNSET = -1;
    private static final int PRECISE_SEEK_ALLOW = 1;
    private static final int PRECISE_SEEK_AUTO = 2;
    /**
     * Holds the answer for shouldFallbackToSystemPlayerOnError. Each unrecovered error sets it to
     * whether that error was a demux error.
     */
    private boolean mShouldFallbackToSystemOnError;
    /** 最近一次上报的"变换后"显示尺寸，用于多路径去重 */
    private int mLastNotifiedWidth = -1;
    private int mLastNotifiedHeight = -1;
    /**
     * onRenderedFirstFrame 在 start() 之前到达时置位，
     * 真正 start 后由 {@link #startImpl} flush 一次 MEDIA_INFO_VIDEO_RENDERING_START。
     */
    private boolean mPendingFirstRenderAfterStart;
    /** 用户是否已真正调过 start()，用于区分预渲染阶段与真正播放。 */
    private boolean mUserStarted;

    private boolean seekToInternal(int msec, boolean precise) throws IllegalStateException {
        // Negative targets clamp to 0. The pre-seek position and the target are recorded before
        // the base class can reject the call. A target beyond mDurationFromMediaPlayer returns
        // false, which for a duration of -1 means any target above 0. Otherwise the target becomes
        // the current position, so it is read back before prepare and replayed by
        // onReadyForPrepared.
        int clamped = Math.max(0, msec);
        mPositionBeforeSeekMs = getCurrentPositionImpl();
        mSeekToPositionMs = clamped;
        if (!super.seekTo(clamped)) return false;
        if (clamped > mDurationFromMediaPlayer) return false;
        mCurrentPositionMs = clamped;

        // A prepared player seeks at once. Seek parameters are set on every call from
        // resolvePrecise, and mImplSeeking makes the next READY report completion.
        if (mImpl != null && mPrepared) {
            boolean usePrecise = resolvePrecise(precise);
            final SeekParameters params = usePrecise
                    ? SeekParameters.EXACT : SeekParameters.PREVIOUS_SYNC;
            ApolloLog.i(mLogTag, "seekTo " + clamped + "ms force=" + precise
                    + " instance=" + mInstancePreciseSeek
                    + " mode=" + (usePrecise ? "EXACT" : "PREVIOUS_SYNC"));
            mImpl.setSeekParameters(params);
            onSeekStart();
            mImplSeeking = true;
            mImpl.seekTo(clamped);
        } else {
            // 未 prepare 态 seek 等价于记录目标位置
            ApolloLog.i(mLogTag, "seekTo " + clamped + "ms deferred (not prepared) force=" + precise);
        }
        return true;
    }

    @Override
    public boolean seekTo(int msec, boolean precise) throws IllegalStateException {
        return seekToInternal(msec, precise);
    }

    @Override
    public boolean seekTo(int msec) throws IllegalStateException {
        // The one-argument form never forces precision, so config and instance options decide the
        // mode.
        return seekToInternal(msec, false);
    }

    /** 配置串为 query 格式，按键取 int 值；缺失/非法返回 fallback */
    private int getApolloIntSetting(String key, int fallback) {
        // Any exception from the lookup or from parsing, such as a non-numeric value, yields the
        // fallback, as does a missing or empty value. Surrounding spaces are trimmed before
        // parsing.
        try {
            String v = com.uc.apollo.util.StringUtils.getQueryValue(mConfigStr, key);
            if (v != null && !v.isEmpty()) return Integer.parseInt(v.trim());
        } catch (Throwable ignore) {}
        return fallback;
    }

    /**
     * 按可用 heap 选择缓冲档位：
     *   minBufferMs / maxBufferMs 取 load_min / load_max（低内存时取 low_mem 档位），
     *   bufferForPlayback / bufferForPlaybackAfterRebuffer 取 first_buf / next_buf。
     * ExoPlayer 要求 min >= max(first_buf, next_buf) 且 max >= min，不满足时向上钳制。
     */
    private LoadControl buildLoadControl() {
        // Evaluated once per player build, so heap pressure at createImpl time fixes the buffer
        // sizes for that player's whole life.
        boolean memoryTight = isLowMemoryMode();

        int firstBuf = getApolloIntSetting("ap_first_buf", 500);
        int nextBuf = getApolloIntSetting("ap_next_buf", 1000);

        int min;
        int max;
        int backBuffer;
        {
            int minSetting = memoryTight
               ? getApolloIntSetting("ap_exo_low_mem_load_min", 3000)
               : getApolloIntSetting("ap_exo_load_min", 10000);
            int maxSetting = memoryTight
               ? getApolloIntSetting("ap_exo_low_mem_load_max", 5000)
               : getApolloIntSetting("ap_exo_load_max", 20000);
            int bb = memoryTight
               ? getApolloIntSetting("ap_exo_low_mem_backbuffer", 0)
               : getApolloIntSetting("ap_exo_backbuffer", 10000);
            // Negative start thresholds become 0. With the defaults, threshold = max(500, 1000) =
            // 1000, and min 10000 and max 20000 pass unchanged. An ap_exo_load_min of 800 would be
            // raised to 1000, and an ap_exo_load_max of 600 would then be raised to that same
            // 1000.
            if (firstBuf < 0) firstBuf = 0;
            if (nextBuf < 0) nextBuf = 0;
            int threshold = Math.max(firstBuf, nextBuf);
            min = minSetting;
            if (min < threshold) {
                ApolloLog.w(mLogTag, "ap_exo_load_min=" + min + " clamped to " + threshold
                        + " (ExoPlayer \u8981\u6c42\u4e0b\u6c34\u4f4d >= max(ap_first_buf, ap_next_buf))");
                min = threshold;
            }
            max = maxSetting;
            if (max < min) {
                ApolloLog.w(mLogTag, "ap_exo_load_max=" + max + " clamped to " + min
                        + " (ExoPlayer \u8981\u6c42\u4e0a\u6c34\u4f4d >= \u4e0b\u6c34\u4f4d)");
                max = min;
            }
            backBuffer = bb;
        }
        // A negative back buffer becomes 0. The default low-memory tier keeps no back buffer. The
        // true flag keeps back buffer from the preceding keyframe.
        if (backBuffer < 0) backBuffer = 0;
        ApolloLog.i(mLogTag, "buildLoadControl lowMem=" + memoryTight
                + " backBuffer=" + backBuffer + " load_min=" + min + " load_max=" + max);
        int backBufForDurationMs = backBuffer;
        return new DefaultLoadControl.Builder()
                .setBufferDurationsMs(min, max, firstBuf, nextBuf)
                .setBackBuffer(backBufForDurationMs, true)
                .build();
    }

    /** 可用 heap = max - total + free，低于阈值（MB，可被 ap_exo_low_mem_thresh_mb 覆盖）视为低内存 */
    private boolean isLowMemoryMode() {
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory();
        long total = rt.totalMemory();
        long free = rt.freeMemory();
        // Usable heap is the room the VM may still grow into plus what is free in the current
        // heap. For example, max 256 MB, total 200 MB and free 40 MB give 96 MB, which is below
        // the default 100 MB threshold, so the low-memory tiers are used.
        long usable = max - total + free;
        int thresholdMb = getApolloIntSetting("ap_exo_low_mem_thresh_mb", 100);
        // The threshold is widened to long before multiplying by 2^20. In int arithmetic, a
        // threshold of 2048 MB or more would overflow.
        boolean tight = usable < thresholdMb * (long) (1 << 20);
        ApolloLog.i(mLogTag, "[MEM] isLowMemoryMode"
                + " max=" + (max >> 20) + "MB"
                + " total=" + (total >> 20) + "MB"
                + " free=" + (free >> 20) + "MB"
                + " usable=" + (usable >> 20) + "MB"
                + " thresh=" + thresholdMb + "MB"
                + " lowMem=" + tight);
        return tight;
    }

    private MediaSource buildUriMediaSource(DataSourceURI dataSource, MediaSourceType type) {
        // A new factory is built for each media source. The data source's request headers become
        // default properties of the HTTP factory, and DefaultDataSource wraps it so that non-HTTP
        // URIs such as local files can also load.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        Map<String, String> headers = dataSource.headers;
        if (headers != null && !headers.isEmpty()) {
            httpFactory.setDefaultRequestProperties(dataSource.headers);
        }
        Context ctx = mContext;
        // Falls back to the global context when this instance has none.
        if (ctx == null) ctx = Config.getContext();
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(ctx, httpFactory);
        Uri srcUri = dataSource.uri;
        // A null URI becomes an empty-string item instead of throwing here.
        MediaItem item = MediaItem.fromUri(srcUri != null ? srcUri.toString() : "");
        // The first build and the format swap use the same error policy type, and differ only in
        // the HLS flag.
        return ExoPlaybackComponents.createUriMediaSource(dataSourceFactory, item,
                new ApolloLoadErrorHandlingPolicy(), type == MediaSourceType.HLS);
    }

    /** 统计音视频轨道数、编码名及所选轨道的帧率/采样率/声道数 */
    private void collectFormatStats(Tracks tracks) {
        List<String> vCodecs = new ArrayList<>();
        List<String> aCodecs = new ArrayList<>();
        int audioTracks = 0;
        int videoTracks = 0;
        // Track counts are per group, not per track. A group of three H.264 renditions counts as
        // one video track but adds three codec names, giving "h264&h264&h264". Image groups count
        // as video for counts and codecs, but not for frame rate.
        for (Tracks.Group group : tracks.getGroups()) {
            int trackType = group.getType();
            if (trackType == C.TRACK_TYPE_AUDIO) {
                audioTracks++;
            } else if (trackType == C.TRACK_TYPE_VIDEO || trackType == C.TRACK_TYPE_IMAGE) {
                videoTracks++;
            }
            for (int i = 0; i < group.length; i++) {
                Format f = group.getTrackFormat(i);
                if (trackType == C.TRACK_TYPE_VIDEO || trackType == C.TRACK_TYPE_IMAGE) {
                    String codec = mimeToCodecName(f.sampleMimeType);
                    if (!codec.isEmpty()) vCodecs.add(codec);
                } else if (trackType == C.TRACK_TYPE_AUDIO) {
                    String codec = mimeToCodecName(f.sampleMimeType);
                    if (!codec.isEmpty()) aCodecs.add(codec);
                }
                // Frame rate, sample rate and channel count come only from selected tracks and
                // only when positive. If several selected tracks share a type, the last one read
                // wins.
                if (group.isTrackSelected(i)) {
                    if (trackType == C.TRACK_TYPE_VIDEO) {
                        if (f.frameRate > 0) mStatisticHelper.updateFps((int) f.frameRate);
                    } else if (trackType == C.TRACK_TYPE_AUDIO) {
                        if (f.sampleRate > 0) mStatisticHelper.updateSampleRate(f.sampleRate);
                        if (f.channelCount > 0) mStatisticHelper.updateChannel(f.channelCount);
                    }
                }
            }
        }

        if (!vCodecs.isEmpty()) mStatisticHelper.updateVideoCodec(StringUtils.join(vCodecs, "&"));
        if (!aCodecs.isEmpty()) mStatisticHelper.updateAudioCodec(StringUtils.join(aCodecs, "&"));
        if (audioTracks > 0) mStatisticHelper.updateAudioTrackCount(audioTracks);
        if (videoTracks > 0) mStatisticHelper.updateVideoTrackCount(videoTracks);
    }

    @SuppressWarnings("unused")
    public static MediaPlayerExo create(int id) {
        // Factory for instances. Nothing else in this class calls the private constructor.
        return new MediaPlayerExo(id);
    }

    private void createImpl() {
        // An existing player is kept. With no context on the instance or globally, it returns with
        // mImpl null, and onDataSourceReady reports that as error -2001.
        if (mImpl != null) return;
        Context ctx = mContext != null ? mContext : Config.getContext();
        if (ctx == null) return;
        // The player is bound to the calling thread's looper, or to the main looper on threads
        // without one. Player callbacks arrive there, and releasePlayer later sends release to it.
        mImplLooper = Looper.myLooper();
        if (mImplLooper == null) mImplLooper = Looper.getMainLooper();
        try {
            LoadControl loadControl = buildLoadControl();

            mImpl = ExoPlaybackComponents.createPlayerBuilder(ctx)
                    .setLoadControl(loadControl)
                    .setLooper(mImplLooper)
                    .build();

            // Looping that was set before the player existed is applied from the cached option,
            // because setOption only updates a live player.
            String setLooping = getCachedOption("rw.instance.set_looping");
            if ("1".equals(setLooping)) mImpl.setRepeatMode(Player.REPEAT_MODE_ONE);

            mImpl.addListener(mImplListener);
            // A surface and volume chosen before creation are replayed, so a rebuilt player
            // matches the current settings. Volume is pushed only when the base class records a
            // change.
            if (mCurSurface != null) mImpl.setVideoSurface(mCurSurface);
            if (isVolumeChanged()) {
                mImpl.setVolume(Math.max(leftVolume(), rightVolume()));
            }
        } catch (Throwable t) {
            ApolloLog.e(mLogTag, instanceAddr() + " createImpl failed: "
                    + t.getClass().getName() + ": " + t.getMessage() + "\n" + Log.getStackTraceString(t));
            // Any failure during build or setup releases a partly built player and leaves mImpl
            // null, which callers see the same way as a missing context.
            if (mImpl != null) {
                try {
                    mImpl.release();
                } catch (Throwable ignore) { }
                mImpl = null;
            }
        }
    }

    private void destroyImpl() {
        if (mImpl == null) {
            ApolloLog.i(mLogTag, instanceAddr() + " destroyImpl skip, mImpl null, state:" + getState());
            return;
        }
        ApolloLog.i(mLogTag, instanceAddr() + " destroyImpl, state:" + getState()
                + ", curSurface:" + mCurSurface
                + ", mImpl:0x" + Integer.toHexString(System.identityHashCode(mImpl)));
        try {
            // The listener is detached first because release may run later on the player's looper.
            // Its callbacks would otherwise touch flags that now belong to the next player.
            mImpl.removeListener(mImplListener);
        } catch (Throwable ignore) { }
        // 在播放器所属线程上释放
        releasePlayer();
        // mImpl is cleared at once even if release was posted, because releasePlayer holds its own
        // reference. All per-player flags and the size dedupe are reset so a rebuilt player starts
        // fresh, while mCurSurface is kept for reattaching.
        mImpl = null;
        mPrepared = false;
        mFirstPlayReported = false;
        mUserStarted = false;
        mPendingFirstRenderAfterStart = false;
        mFormatFallbackTried = false;
        mShouldFallbackToSystemOnError = false;
        mIsBuffering = false;
        mImplSeeking = false;
        mLastNotifiedWidth = -1;
        mLastNotifiedHeight = -1;
    }

    /**
     * 真正 start 后补发在 start 前到达而被缓存的 MEDIA_INFO_VIDEO_RENDERING_START。
     * 调用点：startImpl() 成功 setPlayWhenReady(true) 之后。
     */
    private void flushPendingFirstRenderIfNeeded() {
        if (mPendingFirstRenderAfterStart) {
            mPendingFirstRenderAfterStart = false;
            ApolloLog.i(mLogTag, instanceAddr()
                    + " flushPendingFirstRender -> emit MEDIA_INFO_VIDEO_RENDERING_START");
            mInnerListener.onInfo(mID, 3, 0, 0L, null, null);
        }
    }

    /** 容器解析失败或异常链中含 EOFException 视为解复用错误 */
    private static boolean isDemuxError(PlaybackException error) {
        if (error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED
                || error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) {
            return true;
        }
        // The whole cause chain is walked, not just the direct cause. A network error whose chain
        // ends in an EOFException therefore counts as a demux error too.
        for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof EOFException) return true;
        }
        return false;
    }

    /** 解析精准 seek 配置值；缺失/非法返回 PRECISE_SEEK_UNSET */
    private static int parsePreciseSeekValue(String v) {
        // " 2 " parses to 2 (auto), while "abc", an empty string and null give -1. Any other
        // integer is stored as is, and resolvePrecise treats it like unset.
        if (v == null || v.isEmpty()) return PRECISE_SEEK_UNSET;
        try {
            return Integer.parseInt(v.trim());
        } catch (Throwable ignore) {
            return PRECISE_SEEK_UNSET;
        }
    }

    /**
     * 容器/清单解析失败（畸形或不支持）均归为格式不匹配，值得切换一次。
     */
    private static boolean isParseError(int code) {
        // Manifest codes are included here but not in isDemuxError. A manifest failure can trigger
        // a swap, but it never marks the system-player fallback.
        return code == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED
                || code == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED
                || code == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED
                || code == PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED;
    }

    /** 尝试单次 HLS<->PROGRESSIVE 切换并重放.成功返回 true；失败返回 false */
    private boolean recoverFromFormatMismatchIfNeeded(PlaybackException error) {
        // Every gate must pass: the feature is enabled, a player exists, no swap was tried for
        // this source, the current type is known, the source is a URI (descriptor sources cannot
        // switch), and the error is parse-class.
        if (!ExoPlaybackComponents.isSupportFormatFallback()) return false;
        if (mImpl == null || mFormatFallbackTried) return false;
        if (mCurrentMediaSourceType == null) return false;
        if (!(mDataSource instanceof DataSourceURI)) return false;
        if (!isParseError(error.errorCode)) return false;

        // A URL that isM3u8Url matched but that serves a plain file fails HLS parsing and is
        // retried as PROGRESSIVE. The reverse swap covers HLS behind a URL that was not matched.
        MediaSourceType newType = mCurrentMediaSourceType == MediaSourceType.HLS
                ? MediaSourceType.PROGRESSIVE : MediaSourceType.HLS;
        try {
            // The source is built before any flag changes, so if building throws, nothing is
            // altered and the error is reported as usual. After that, the prepare-related flags
            // are cleared so the new source goes through the full prepare path again, including a
            // new onPrepared.
            MediaSource ms = buildUriMediaSource((DataSourceURI) mDataSource, newType);
            mFormatFallbackTried = true;
            mStatisticHelper.onExoMediaSourceFallback();
            mCurrentMediaSourceType = newType;
            mPrepared = false;
            mFirstPlayReported = false;
            mPendingFirstRenderAfterStart = false;
            mIsBuffering = false;
            mImplSeeking = false;
            mImpl.setMediaSource(ms);
            mImpl.prepare();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private void onDataSourceReady() throws IOException {
        // Builds the player if needed and attaches the media source, but does not prepare it;
        // prepareAsync does that. If the player cannot be built, the base state is reset before
        // -2001 is reported.
        if (mImpl == null) createImpl();
        if (mImpl == null) {
            super.reset();
            mInnerListener.onError(mID, -2001, 0, "MediaPlayerExo createImpl failed");
            return;
        }

        MediaSource mediaSource;
        if (mDataSource instanceof DataSourceURI) {
            DataSourceURI dataSource = (DataSourceURI) mDataSource;
            Uri srcUri = dataSource.uri;
            String uriStr = srcUri != null ? srcUri.toString() : "";
            // HLS versus progressive is chosen only from the URL text.
            // recoverFromFormatMismatchIfNeeded corrects a wrong guess once.
            MediaSourceType type = URLUtils.isM3u8Url(uriStr)
                    ? MediaSourceType.HLS : MediaSourceType.PROGRESSIVE;
            mediaSource = buildUriMediaSource(dataSource, type);
            mCurrentMediaSourceType = type;
        } else if (mDataSource instanceof DataSourceFD) {
            DataSourceFD fdSrc = (DataSourceFD) mDataSource;
            final FileDescriptor fd = fdSrc.fd;
            // A missing descriptor reports -2001 without resetting the base state, and no source
            // is attached.
            if (fd == null) {
                ApolloLog.e(mLogTag, "setDataSource: DataSourceFD.fd is null");
                mInnerListener.onError(mID, -2001, 0,
                        "MediaPlayerExo setDataSource: FileDescriptor null");
                return;
            }
            final long fdOffset = fdSrc.offset;
            // A non-positive length means the file is read to its end.
            final long fdLength = fdSrc.length > 0 ? fdSrc.length : C.LENGTH_UNSET;
            androidx.media3.datasource.DataSource.Factory factory =
                    new androidx.media3.datasource.DataSource.Factory() {
                // Each call builds a new FdDataSource over the same descriptor. The shared in-use
                // set lets only one of them be open at a time.
                @Override public androidx.media3.datasource.DataSource createDataSource() {
                    return new FdDataSource(fd, fdOffset, fdLength);
                }
            };
            // The item URI is a fixed string, and all bytes come from the factory above.
            // resolveMediaType gives UNKNOWN for this source because it is not a URI source.
            MediaItem item = MediaItem.fromUri(Uri.parse("rawfd:///"));
            mediaSource = ExoPlaybackComponents.createProgressiveMediaSource(factory, item);
            mCurrentMediaSourceType = MediaSourceType.PROGRESSIVE;
        } else {
            String typeName = mDataSource != null ? mDataSource.getClass().getName() : "null";
            ApolloLog.e(mLogTag, "setDataSource: unknown DataSource type " + typeName);
            mInnerListener.onError(mID, -2001, 0,
                    "MediaPlayerExo: unknown DataSource type " + typeName);
            return;
        }

        mImpl.setMediaSource(mediaSource);
    }

    /** prepared 时上报时长与尺寸，并恢复 prepare 前记录的 seek 位置 */
    private void onReadyForPrepared(int videoWidth, int videoHeight, float videoPixelRatio) {
        if (mImpl == null) return;
        // 按像素宽高比换算显示宽度
        videoWidth = adjustWidth(videoWidth, videoPixelRatio);
        long duration = mImpl.getDuration();
        // C.TIME_UNSET becomes -1. Any other duration is cast to int milliseconds.
        int durationMs = duration == C.TIME_UNSET ? -1 : (int) duration;
        mPrepared = true;
        // The media type is resolved before the live check below, because isLiveM3U8 reads the
        // mMediaType this call sets.
        reportMediaTypeOnPrepared();
        // live m3u8 duration 不可信，按 -1 上报
        if (MediaType.isLiveM3U8(mMediaType)) {
            durationMs = -1;
        }
        mDurationFromMediaPlayer = durationMs;
        mStatisticHelper.updateVideoInfo(durationMs, videoWidth, videoHeight);

        // Recording the reported size here makes a later onVideoSizeChanged with the same size a
        // no-op.
        mLastNotifiedWidth = videoWidth;
        mLastNotifiedHeight = videoHeight;
        mInnerListener.onPrepared(mID, durationMs, videoWidth, videoHeight);

        // Unseekable media reports 801 and does not replay a stored position. Otherwise a position
        // stored by an earlier deferred seek is replayed when it is over 1000 ms and within the
        // duration. A stored 5000 with duration 60000 seeks; 800, or any position when the
        // duration is -1, does not.
        if (!mImpl.isCurrentMediaItemSeekable()) {
            mInnerListener.onInfo(mID, 801 /* NOT_SEEKABLE */, 0, 0L, null, null);
        } else if (mCurrentPositionMs > 1000 && mCurrentPositionMs <= mDurationFromMediaPlayer) {
            onSeekStart();
            mImplSeeking = true;
            mImpl.seekTo(mCurrentPositionMs);
        }
    }

    /**
     * 若视频尺寸较上次上报有变化(比例换算后),通知上层。
     * 去重避免 onVideoSizeChanged 与 onReady/onTracks 多路径重复触发。
     */
    private void notifyVideoSizeIfChanged(int width, int height, float pixelRatio) {
        // A 1920x1080 size at ratio 1 reported by onPrepared and then sent again by
        // onVideoSizeChanged is skipped, while a 1280x720 size after it is sent. Zero or negative
        // sizes never reach listeners.
        width = adjustWidth(width, pixelRatio);
        if (width <= 0 || height <= 0) return;
        if (width == mLastNotifiedWidth && height == mLastNotifiedHeight) return;
        mLastNotifiedWidth = width;
        mLastNotifiedHeight = height;
        mInnerListener.onVideoSizeChanged(mID, width, height);
    }

    /**
     * 从 tracks 中挑 video track 的第一个 selected format.
     */
    private static Format pickSelectedVideoFormat(Tracks tracks) {
        // Only VIDEO groups are searched, unlike collectFormatStats, which also counts IMAGE
        // groups as video. Returns null when no video track is selected.
        for (Tracks.Group g : tracks.getGroups()) {
            if (g.getType() != C.TRACK_TYPE_VIDEO) continue;
            for (int i = 0; i < g.length; i++) {
                if (g.isTrackSelected(i)) return g.getTrackFormat(i);
            }
        }
        return null;
    }

    private static String mimeToCodecName(String mime) {
        // A null or empty MIME gives an empty name, which collectFormatStats skips. Unmatched
        // types are returned unchanged, so stats still carry a value. Three MPEG audio layers all
        // map to mp3, and plain and JOC E-AC-3 both map to eac3.
        if (mime == null || mime.isEmpty()) return "";
        // video
        if (mime.equals(MimeTypes.VIDEO_H264)) return "h264";
        if (mime.equals(MimeTypes.VIDEO_H265)) return "h265";
        if (mime.equals(MimeTypes.VIDEO_VP9)) return "vp9";
        if (mime.equals(MimeTypes.VIDEO_VP8)) return "vp8";
        if (mime.equals(MimeTypes.VIDEO_AV1)) return "av1";
        if (mime.equals(MimeTypes.VIDEO_MPEG2)) return "mpeg2video";
        if (mime.equals(MimeTypes.VIDEO_MP4V)) return "mpeg4";
        // audio
        if (mime.equals(MimeTypes.AUDIO_AAC)) return "aac";
        if (mime.equals(MimeTypes.AUDIO_MPEG) || mime.equals(MimeTypes.AUDIO_MPEG_L1)
                || mime.equals(MimeTypes.AUDIO_MPEG_L2)) return "mp3";
        if (mime.equals(MimeTypes.AUDIO_AC3)) return "ac3";
        if (mime.equals(MimeTypes.AUDIO_E_AC3) || mime.equals(MimeTypes.AUDIO_E_AC3_JOC)) return "eac3";
        if (mime.equals(MimeTypes.AUDIO_FLAC)) return "flac";
        if (mime.equals(MimeTypes.AUDIO_OPUS)) return "opus";
        if (mime.equals(MimeTypes.AUDIO_VORBIS)) return "vorbis";
        if (mime.equals(MimeTypes.AUDIO_RAW)) return "pcm";
        // image
        if (mime.equals(MimeTypes.IMAGE_JPEG)) return "mjpeg";
        if (mime.equals(MimeTypes.IMAGE_PNG)) return "png";
        if (mime.equals(MimeTypes.IMAGE_BMP)) return "bmp";
        if (mime.equals(MimeTypes.IMAGE_WEBP)) return "webp";
        return mime;
    }

    /** 精准 seek 判定：全局禁用 > force > 实例配置 > 默认关闭 */
    private boolean resolvePrecise(boolean force) {
        // Read on every seek, so config changes apply to the next seek. If ap_disable_precise_seek
        // is 1, PREVIOUS_SYNC is used even when force is true. Otherwise force wins, then an
        // instance value of 1 selects EXACT, while -1, 2 or any other value select PREVIOUS_SYNC.
        int cfg = getApolloIntSetting("ap_disable_precise_seek", 0);
        if (cfg == 1) return false;
        if (force) return true;
        if (mInstancePreciseSeek == PRECISE_SEEK_UNSET) return false;
        if (mInstancePreciseSeek == PRECISE_SEEK_AUTO) return false;
        if (mInstancePreciseSeek == PRECISE_SEEK_ALLOW) return true;
        return false;
    }

    /**
     * 在播放器所属 Looper 线程上停止播放、清除 Surface 并 release。
     */
    private void releasePlayer() {
        // The player is kept in a local because destroyImpl nulls mImpl right after this call, and
        // a posted task must still release the same instance.
        final ExoPlayer player = mImpl;
        if (player == null) return;
        Looper looper = mImplLooper != null ? mImplLooper : Looper.getMainLooper();
        Runnable killAndDrain = new Runnable() {
            @Override public void run() {
                // Each step is guarded on its own, so a failure while pausing or clearing the
                // surface still lets release run.
                try { player.setPlayWhenReady(false); } catch (Throwable ignore) {}
                try { player.clearVideoSurface(); } catch (Throwable ignore) {}
                try {
                    player.release();
                } catch (Throwable t) {
                    ApolloLog.w(mLogTag, "ExoPlayer.release threw: " + t.getClass().getName()
                            + ": " + t.getMessage());
                }
            }
        };
        // On the owning looper, release runs inline. From any other thread it is posted, so it may
        // finish after destroyImpl has returned.
        if (Looper.myLooper() == looper) {
            killAndDrain.run();
        } else {
            new Handler(looper).post(killAndDrain);
        }
    }

    /** prepared 时解析媒体类型并上报 */
    private void reportMediaTypeOnPrepared() {
        // Sends message 72 with the resolved type's value. onReadyForPrepared calls it once per
        // prepare.
        if (mImpl == null) return;
        mMediaType = resolveMediaType();
        mInnerListener.onMessage(mID, 72, mMediaType.value, null);
    }

    /** HLS 区分直播/点播；PROGRESSIVE 下用 extension 判 mp4,其他为 UNKNOWN */
    private MediaType resolveMediaType() {
        // onReadyForPrepared sets mPrepared just before calling this, so live detection reads a
        // prepared item. For progressive URI sources only a URL that isMp4Url accepts is
        // recognised. Descriptor sources and other URLs give UNKNOWN.
        if (mCurrentMediaSourceType == MediaSourceType.HLS) {
            return mImpl.isCurrentMediaItemLive() ? MediaType.M3U8_LIVE : MediaType.M3U8;
        }
        if (mCurrentMediaSourceType == MediaSourceType.PROGRESSIVE && mDataSource instanceof DataSourceURI) {
            Uri uri = ((DataSourceURI) mDataSource).uri;
            String uriStr = uri != null ? uri.toString() : "";
            if (URLUtils.isMp4Url(uriStr)) return MediaType.MP4;
        }
        return MediaType.UNKNOWN;
    }

    @Override protected int getCurrentPositionImpl() {
        // Before preparation, or without a player, this returns the last recorded seek target
        // instead of asking the player.
        if (mImpl != null && mPrepared) return (int)mImpl.getCurrentPosition();
        return mCurrentPositionMs;
    }

    @Override public int getType() { return 8; }

    @Override protected boolean isPlayingImpl() {
        // Buffering with playWhenReady set still reads as not playing, because the state must be
        // READY.
        return mImpl != null && mImpl.getPlayWhenReady() && mImpl.getPlaybackState() == Player.STATE_READY;
    }

    @Override public boolean pause() {
        // The base class decides whether pausing is allowed in the current state. Only then is the
        // player told to stop.
        if (!super.pause()) return false;
        pauseImpl();
        return true;
    }

    @Override protected void pauseImpl() {
        if (mImpl == null) return;
        // playWhenReady is cleared only when it is set, which avoids a redundant call and event.
        if (mImpl.getPlayWhenReady()) mImpl.setPlayWhenReady(false);
    }

    @Override public void prepareAsync() throws IllegalStateException {
        // The base class runs its own checks first. The player is built in setDataSource, so a
        // null here means that step failed, and it is reported as -2001. Readiness arrives later
        // through the listener, not from this call.
        super.prepareAsync();
        if (mImpl == null) {
            mInnerListener.onError(mID, -2001, 0, "MediaPlayerExo prepareAsync: mImpl null");
            return;
        }
        try {
            mImpl.prepare();
        } catch (IllegalStateException e) {
            ApolloLog.i(mLogTag, instanceAddr() + " prepareAsync exception, err:"
                    + e.getClass().getSimpleName());
            mInnerListener.onError(mID, -2001, 0,
                    e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override public void release() {
        ApolloLog.i(mLogTag, instanceAddr() + " release, state:" + getState());
        // The base release and the stats upload run first. Flags are cleared even when there is no
        // player, and destroyImpl then releases the player on its looper.
        super.release();
        uploadPlayStatIfNeeded();
        mPrepared = false;
        mFirstPlayReported = false;
        mUserStarted = false;
        mPendingFirstRenderAfterStart = false;
        mFormatFallbackTried = false;
        mShouldFallbackToSystemOnError = false;
        if (mImpl == null) return;
        destroyImpl();
    }

    @Override public boolean reset() {
        // The player is kept for reuse: stop and clearMediaItems empty it instead of rebuilding
        // it. If stats were not yet uploaded, end-of-play figures are filled in from the current
        // position first, then uploaded, and the helper is cleared for the next session.
        if (!super.reset()) return false;
        mFirstPlayReported = false;
        mUserStarted = false;
        mPendingFirstRenderAfterStart = false;
        // 复用实例需要重置格式降级标志
        mFormatFallbackTried = false;
        if (mImpl != null) {
            mImpl.stop();
            mImpl.clearMediaItems();
            // 未上报时补齐播放结束统计后上报
            if (!mPlayStatUploaded) {
                mStatisticHelper.onRealPlayEnd();
                mStatisticHelper.onStopped();
                mStatisticHelper.updateEndPosition(getCurrentPosition());
            }
            uploadPlayStatIfNeeded();
            mStatisticHelper.reset();
            mPlayStatUploaded = false;
        }
        mPrepared = false;
        return true;
    }

    @Override public void setConfigStr(String configString) {
        // The value is only stored. It is read when a player is built or a seek mode is chosen, so
        // changes affect later builds and seeks.
        mConfigStr = configString;
    }

    @Override public void setDataSource(Context context, DataSource dataSource)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        super.setDataSource(context, dataSource);

        // 非 Initialized 态需销毁重建，保证 ExoPlayer 回到干净初始状态
        if (getState() != MediaPlayerState.INITIALIZED) {
            destroyImpl();
        }
        // Per-source flags are cleared whether or not the player was rebuilt. The media type goes
        // back to UNKNOWN until the next prepare resolves it.
        mPrepared = false;
        mFirstPlayReported = false;
        mUserStarted = false;
        mPendingFirstRenderAfterStart = false;
        mFormatFallbackTried = false;
        mShouldFallbackToSystemOnError = false;
        mMediaType = MediaType.UNKNOWN;

        // Attaches the new source without preparing it, so prepareAsync must follow. Build and
        // source errors are reported through the listener.
        onDataSourceReady();
    }

    /**
     * 处理静音、精准 seek、循环播放选项，其余交给统计模块
     */
    @Override public boolean setOption(String key, String value) {
        // Every option goes to the base class first. Return values differ: mute and precise seek
        // return false, looping returns true, and any other key returns what the stats helper
        // reports.
        super.setOption(key, value);
        if ("rw.instance.mute".equals(key)) {
            // Any value other than the exact string "false", including null, turns mute on. The
            // resulting volume is pushed to a live player at once.
            boolean enable = !"false".equals(value);
            setMute(enable);
            if (mImpl != null) mImpl.setVolume(Math.max(leftVolume(), rightVolume()));
            return false;
        }
        // 实例级精准 seek 模式：precise_seek 与 enable_precise_seek 两个键等价
        if ("rw.instance.precise_seek".equals(key)
                || "rw.instance.enable_precise_seek".equals(key)) {
            mInstancePreciseSeek = parsePreciseSeekValue(value);
            return false;
        }
        // 循环播放：ExoPlayer 当前 MediaItem 无需重设即生效
        if ("rw.instance.set_looping".equals(key)) {
            // Only a live player is updated here. createImpl separately reads the cached option
            // when it builds a player.
            if (mImpl != null) mImpl.setRepeatMode("1".equals(value) ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            return true;
        }
        return mStatisticHelper != null && mStatisticHelper.setOption(key, value);
    }

    @Override public void setSurfaceImpl(Surface surface) {
        // 同一 Surface 不重复设置
        if (mCurSurface != null && mCurSurface.equals(surface)) return;
        super.setSurfaceImpl(surface);

        mCurSurface = surface;
        // The surface is stored even without a player, so createImpl can attach it later.
        if (mImpl != null) mImpl.setVideoSurface(surface);

        onSurfaceChanged();
    }

    @Override
    public void setTitleAndPageUri(String title, String pageUri) {
        super.setTitleAndPageUri(title, pageUri);
        // Title and page URI are forwarded as instance options, so they reach both the base class
        // and the stats helper through setOption. Null or empty values are skipped.
        if (title != null && !title.isEmpty()) setOption("rw.instance.page_title", title);
        if (pageUri != null && !pageUri.isEmpty()) setOption("rw.instance.page_uri", pageUri);
    }

    @Override public void setVolume(float leftVolume, float rightVolume) {
        super.setVolume(leftVolume, rightVolume);
        if (mImpl == null) return;
        // ExoPlayer has a single volume, so the louder channel wins: 0.2 left and 0.8 right gives
        // 0.8.
        mImpl.setVolume(Math.max(leftVolume(), rightVolume()));
    }

    @Override
    public boolean shouldFallbackToSystemPlayerOnError() {
        return mShouldFallbackToSystemOnError;
    }

    @Override protected void startImpl() {
        // Marked as started before the checks, so a first frame rendered afterwards is reported at
        // once even if this call returns early.
        mUserStarted = true;
        // Does nothing without a prepared player or when the player is already playing.
        if (mImpl == null || !mPrepared || isPlayingImpl()) return;
        mImpl.setPlayWhenReady(true);
        // The deferred render-start info is sent only after playWhenReady and the base start, so
        // listeners see it after playback has begun.
        super.startImpl();
        // 补发预渲染阶段缓存的首帧 render 事件
        flushPendingFirstRenderIfNeeded();
    }

    @Override public boolean stop() {
        if (!super.stop()) return false;
        // Stats are uploaded and player flags cleared, but the player object stays, so a later
        // prepare can reuse it.
        uploadPlayStatIfNeeded();
        mPrepared = false;
        mFirstPlayReported = false;
        mUserStarted = false;
        mPendingFirstRenderAfterStart = false;
        // 未 prepared 时也要停止后台加载
        if (mImpl != null) mImpl.stop();
        return true;
    }

    /** 通过 FileDescriptor 读取本地媒体数据（支持偏移与长度） */
    private static final class FdDataSource extends BaseDataSource {
        /**
         * Shared by every FdDataSource made for the same source. The stream reads from the
         * descriptor's current offset, which open moves with lseek.
         */
        private final FileDescriptor mFd;
        private final long mOffset;
        /**
         * C.LENGTH_UNSET when unknown. Otherwise it is the number of bytes readable from mOffset.
         */
        private final long mLength;
        private static final String LOG_TAG = LogStrategy.PRE + "MediaPlayerExo.Fd";
        private Uri mUri;
        private FileInputStream mInputStream;
        /**
         * Bytes left in the open span, or C.LENGTH_UNSET to read until the stream ends.
         */
        private long mBytesRemaining;
        /**
         * True only between a successful open and the next close. It decides whether close reports
         * transferEnded.
         */
        private boolean mOpened;
        /**
         * True while this instance holds the descriptor's entry in sInUseFds.
         */
        private boolean mFdUsed;

        // FD 已在处于 open 状态的不允许重复使用, 从 sInUse 中存在判定
        private static final Set<FileDescriptor> sInUseFds = ConcurrentHashMap.newKeySet();

        FdDataSource(FileDescriptor fd, long offset, long length) {
            // false marks the source as not network-backed for transfer listeners.
            super(false);
            mFd = fd;
            mOffset = offset;
            mLength = length;
        }

        @Override
        public void close() throws DataSourceException {
            // Close may run after a failed open or with no open at all. The finally block always
            // calls releaseFdReservation, and it ends the transfer only after a successful open,
            // even when closing the stream throws.
            mUri = null;
            try {
                if (mInputStream != null) mInputStream.close();
            } catch (IOException e) {
                ApolloLog.e(LOG_TAG, "close IOException " + e.getMessage());
                throw new DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
            } finally {
                mInputStream = null;
                releaseFdReservation();
                if (mOpened) {
                    mOpened = false;
                    transferEnded();
                }
            }
        }

        // 打开失败时清理：关闭流并释放 FD 占用，不调用 transferEnded
        private void resetAfterOpenFailure() {
            // Close errors here are only logged, so the open failure is the exception that gets
            // thrown.
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    ApolloLog.e(LOG_TAG, "open cleanup IOException " + e.getMessage());
                }
                mInputStream = null;
            }
            releaseFdReservation();
        }

        private void releaseFdReservation() {
            if (mFdUsed) {
                // Removal is tied to mFdUsed, so an instance never frees an entry that another
                // instance holds for the same descriptor.
                sInUseFds.remove(mFd);
                mFdUsed = false;
            }
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public long open(DataSpec dataSpec) throws DataSourceException {
            try {
                mUri = dataSpec.uri;
                // transferInitializing runs before the reservation check, so listeners see the
                // start of the open even when it then fails.
                transferInitializing(dataSpec);

                // A second concurrent open of the same descriptor fails with reason -2 until the
                // holder closes.
                if (!sInUseFds.add(mFd)) {
                    throw new DataSourceException(new IllegalStateException("FileDescriptor in use"), -2);
                }
                mFdUsed = true;
                // Positions past a known length are rejected before any seek.
                if (mLength != -1 && dataSpec.position > mLength) {
                    throw new DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE);
                }
                try {
                    // The seek target is mOffset plus the requested position, so offset 100 and
                    // position 50 move the descriptor to byte 150.
                    Os.lseek(mFd, mOffset + dataSpec.position, OsConstants.SEEK_SET);
                } catch (ErrnoException e) {
                    throw new DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
                }
                mInputStream = new FileInputStream(mFd);
                if (mLength == C.LENGTH_UNSET) {
                    // An unknown length is taken from the file: a size of 1000 with the channel
                    // now at 150 leaves 850 bytes. A reported size of 0 leaves the count unset, so
                    // reading runs until the stream ends.
                    FileChannel channel = mInputStream.getChannel();
                    long channelSize = channel.size();
                    if (channelSize == 0) {
                        mBytesRemaining = C.LENGTH_UNSET;
                    } else {
                        mBytesRemaining = channelSize - channel.position();
                        if (mBytesRemaining < 0) {
                            throw new DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE);
                        }
                    }
                } else {
                    // With a known length of 500 and position 50, 450 bytes remain. The offset is
                    // not subtracted because the length counts from mOffset.
                    mBytesRemaining = mLength - dataSpec.position;
                    if (mBytesRemaining < 0) {
                        throw new DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE);
                    }
                }
            } catch (DataSourceException e) {
                // Both catch paths undo the reservation and the stream before throwing. A
                // FileNotFoundException maps to the file-not-found code, and any other IOException
                // maps to unspecified.
                resetAfterOpenFailure();
                ApolloLog.e(LOG_TAG, "open DataSourceException reason=" + e.reason + " msg=" + e.getMessage());
                throw e;
            } catch (IOException e) {
                resetAfterOpenFailure();
                ApolloLog.e(LOG_TAG, "open IOException " + e.getClass().getSimpleName() + ": " + e.getMessage());
                throw new DataSourceException(e, e instanceof FileNotFoundException
                        ? PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
                        : PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
            }
            // A requested length caps the remaining count: 450 remaining with a request of 200
            // gives 200. An unset remaining count takes the request as it is.
            if (dataSpec.length != C.LENGTH_UNSET) {
                mBytesRemaining = mBytesRemaining == C.LENGTH_UNSET ? dataSpec.length
                        : Math.min(mBytesRemaining, dataSpec.length);
            }
            mOpened = true;
            transferStarted(dataSpec);
            // Returns the requested length when one is given, otherwise the remaining count, which
            // may be C.LENGTH_UNSET.
            return dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : mBytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws DataSourceException {
            // A zero-length read returns 0 without touching the stream. A count already at 0 ends
            // input before any read.
            if (length == 0) return 0;
            if (mBytesRemaining == 0) return C.RESULT_END_OF_INPUT;
            if (mBytesRemaining != C.LENGTH_UNSET) {
                // Reads are capped at what remains, so 100 bytes remaining with a 4096-byte
                // request reads at most 100.
                length = (int) Math.min(mBytesRemaining, length);
            }
            int read;
            try {
                read = mInputStream.read(buffer, offset, length);
            } catch (IOException e) {
                ApolloLog.e(LOG_TAG, "read IOException toRead=" + length + " remain=" + mBytesRemaining + " msg=" + e.getMessage());
                throw new DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
            }
            // Stream end maps to RESULT_END_OF_INPUT, which also covers a file shorter than its
            // declared length.
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (mBytesRemaining != C.LENGTH_UNSET) {
                mBytesRemaining -= read;
            }
            // Listener byte counts grow only by the bytes actually read.
            bytesTransferred(read);
            return read;
        }
    }
}
