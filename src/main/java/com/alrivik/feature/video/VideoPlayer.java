/*
 * Wraps one android.media.MediaPlayer, created on first prepare and reused across sources, behind
 * the VideoPlayerCore calls, and forwards its callbacks to the listeners set here. A source is
 * stored by setDataSource and opened only when start() or prepareAsync() runs. A seek or start
 * asked for before the engine is prepared is remembered and replayed in onEnginePrepared. Three
 * flags (preparing, prepared, released) gate every engine call, and resetEngine clears them
 * together with any pending work. The decoded frames go to the TextureView's surface, or to an
 * output surface set instead, and applyScale fits them into the view with a transform matrix.
 */
package com.alrivik.feature.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.QuarkVideoView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player core that VideoViewFactory hands out. The view is a QuarkVideoView (it keeps the
 * view-side state: source, full screen, little window); the frames are decoded by
 * android.media.MediaPlayer into a TextureView laid over it. Options set by name ("rw.instance.*")
 * or by id are kept and the ones this core understands (looping, speed) are applied.
 */
public class VideoPlayer implements VideoPlayerCore {

    /**
     * While playing, progressTask reports the position to the time-update listener at this
     * interval, on the main thread.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;

    /** Reports width changes of the screen (rotation, split screen) seen by the video view. */
    public interface OnScreenChangeListener {
        /** Optional: listeners that do not care about screen changes keep this default. */
        default void onScreenChanged() {
        }
    }

    /** Reports size changes of the video view itself. */
    public interface SizeChangedListener {
        /**
         * Width and height in pixels of the video view after the change.
         */
        void onSizeChanged(int width, int height);
    }

    /** A control layer (for example Manipulator) laid over the video. */
    public interface ManipulatorProvider {
        /**
         * The view that setManipulator lays over the video at full size; null adds nothing.
         */
        View getView();

        /**
         * Called from reset(), so the control layer can clear what it shows for the old source.
         */
        void reset();
    }

    protected final Context context;
    /**
     * May be null; the view is then built with id 0.
     */
    protected final Integer playerId;
    protected final boolean isNativePlayer;
    public View videoView;

    /**
     * Public so the owner can set them directly; both are told of video size changes, and
     * onStateChangedListener also of start, stop and reset.
     */
    public OnSizeChangedListener onVideoSizeChangedListener;
    public PlaybackStateListener onStateChangedListener;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnBufferListener onBufferListener;
    private OnFullScreenListener onFullScreenListener;
    private OnProgressListener onTimeUpdateListener;
    private OnMessageListener onMessageListener;
    private OnDestroyListener onDestroyListener;
    private OnScaleListener onViewAttachListener;
    private OnInfoListener onStatListener;
    private OnSizeChangedListener onResolutionChangeListener;
    private OnPlaybackEventListener onPlayStatusListener;
    private SubtitleListener onSubtitleListener;
    private OnTitleSetListener onTitleSetListener;

    /**
     * Named options in the order they were first set; getOptions and reportStat read from here.
     */
    private final Map<String, String> options = new LinkedHashMap<>();
    private final Map<Integer, String> optionsById = new HashMap<>();
    /**
     * Main-thread handler; progressTask runs on it and is removed from it on pause, stop,
     * completion, error and reset.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    /**
     * Created lazily by ensureEngine and kept across setDataSource (only reset to idle); set to
     * null only by release.
     */
    private android.media.MediaPlayer engine;
    /**
     * The Surface wrapping the TextureView's texture while it exists; null before it is available
     * and after it is destroyed.
     */
    private Surface surface;
    /**
     * When set, the engine renders here instead of into the view's own surface.
     */
    private Surface outputSurface;

    private String dataSource;
    private Map<String, String> dataSourceParams;
    private String title;
    private String pageUri;
    private ManipulatorProvider manipulator;
    private VideoConstant.VideoScaleMode scaleMode = VideoConstant.VideoScaleMode.FIT;

    private boolean preparing;
    private boolean prepared;
    private boolean startPending;
    private boolean buffering;
    private boolean released;
    private boolean muted;
    private boolean littleWindow;
    private boolean looping;
    private float speed = 1f;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    /**
     * A seek position asked for before the engine was prepared; -1 means none is pending.
     */
    private int pendingSeek = -1;
    /**
     * Stay 0 until the engine reports a size, and applyScale does nothing while either is 0.
     */
    private int videoWidth;
    private int videoHeight;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Checks isPlaying again on every tick, so once playback stops the chain ends by
            // itself without being removed.
            if (isPlaying() && onTimeUpdateListener != null) {
                onTimeUpdateListener.onProgress(getCurrentPosition());
            }
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoPlayer(Context context, Integer playerId, boolean isNativePlayer) {
        this.context = context;
        this.playerId = playerId;
        this.isNativePlayer = isNativePlayer;
        QuarkVideoView view = new QuarkVideoView(context, playerId != null ? playerId : 0) {
            // The activity pauses and resumes the views that play (VideoView.onActivityPause and
            // onActivityResume); the engine that decodes for the view follows them. Calls from this
            // core find the engine already paused or playing and go no further.
            @Override
            public void pause() {
                // The check stops the loop: VideoPlayer.pause calls this view's pause again, and
                // by then the engine no longer plays, so it does not call back.
                super.pause();
                if (VideoPlayer.this.isPlaying()) {
                    VideoPlayer.this.pause();
                }
            }

            @Override
            public void start() {
                super.start();
                // Only a prepared engine is started; VideoPlayer.start starts the engine before
                // calling back here, so the second call finds it playing and stops.
                if (prepared && !VideoPlayer.this.isPlaying()) {
                    VideoPlayer.this.start();
                }
            }
        };
        this.videoView = view;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // The engine may exist before the texture does (source prepared early); it is
                // pointed at the new surface here, unless an output surface has taken over
                // rendering.
                surface = new Surface(texture);
                if (engine != null && outputSurface == null) {
                    engine.setSurface(surface);
                }
                applyScale();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                applyScale();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The engine has to drop the surface before it is released, or it would keep
                // rendering into a destroyed texture.
                if (engine != null && outputSurface == null) {
                    engine.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // Index 0 puts the frames beneath every other child of the view, including a control layer
        // added by setManipulator.
        view.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The view may have been laid out while detached, so the scale is computed again
                // once it is in a window.
                applyScale();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferListener listener) {
        onBufferListener = listener;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    public void setOnTimeUpdateListener(OnProgressListener listener) {
        onTimeUpdateListener = listener;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        onMessageListener = listener;
    }

    public void setOnDestroyListener(OnDestroyListener listener) {
        onDestroyListener = listener;
    }

    /** Told the scale of the video inside the view each time the view is attached or laid out. */
    public void setOnViewAttachListener(OnScaleListener listener) {
        onViewAttachListener = listener;
    }

    /** Receives the collected "add_stat" entries when playback ends or stops. */
    public void setOnStatListener(OnInfoListener listener) {
        onStatListener = listener;
    }

    public void setOnResolutionChangeListener(OnSizeChangedListener listener) {
        onResolutionChangeListener = listener;
    }

    public void setOnPlayStatusListener(OnPlaybackEventListener listener) {
        onPlayStatusListener = listener;
    }

    public void setOnSubtitleListener(SubtitleListener listener) {
        onSubtitleListener = listener;
    }

    public void setOnTitleSetListener(OnTitleSetListener listener) {
        onTitleSetListener = listener;
    }

    protected SubtitleListener getSubtitleListener() {
        return onSubtitleListener;
    }

    protected OnMessageListener getMessageListener() {
        return onMessageListener;
    }

    // ---- source and engine ----

    /** Sets the source without preparing it; start() or prepareAsync() opens it. */
    public void setDataSource(String url, Map<String, String> headers) {
        // Runs first, so a seek or start asked for before this call is dropped; an initial play
        // time set as an option has to come after the source.
        resetEngine();
        dataSource = url;
        dataSourceParams = headers;
        // The view keeps its own copy of the source; the engine reads only dataSource and
        // dataSourceParams.
        if (url != null && videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).setVideoURI(Uri.parse(url), headers, null);
        }
    }

    @Override
    public void openVideo(String videoPath, Map<String, String> params) {
        setDataSource(videoPath, params);
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Builds the engine once and routes each of its callbacks to the matching private handler or
     * listener; later calls return the same engine.
     */
    private android.media.MediaPlayer ensureEngine() {
        if (engine != null) {
            return engine;
        }
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        mp.setOnPreparedListener(p -> onEnginePrepared());
        mp.setOnCompletionListener(p -> onEngineCompleted());
        // Always consumed: an unconsumed engine error would also report a completion.
        mp.setOnErrorListener((p, what, extra) -> {
            onEngineError(what, extra);
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> onEngineInfo(what, extra));
        mp.setOnSeekCompleteListener(p -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> onEngineSizeChanged(w, h));
        mp.setOnTimedTextListener((p, text) -> {
            if (onSubtitleListener != null && text != null) {
                // The engine gives no end time for timed text, so the current position is passed
                // as both start and end.
                int pos = getCurrentPosition();
                onSubtitleListener.onSubtitle(text.getText(), pos, pos);
            }
        });
        // A surface that exists now is attached at once; one that appears later is attached by the
        // texture listener.
        Surface target = outputSurface != null ? outputSurface : surface;
        if (target != null) {
            mp.setSurface(target);
        }
        engine = mp;
        return mp;
    }

    @Override
    public void prepareAsync() {
        // Does nothing for a released player, one without a source, or one that is preparing or
        // prepared; start() relies on this, so calling it again while waiting does not prepare
        // twice.
        if (released || dataSource == null || preparing || prepared) {
            return;
        }
        android.media.MediaPlayer mp = ensureEngine();
        try {
            // From any earlier state (including an error) back to idle before the new source.
            mp.reset();
            Surface target = outputSurface != null ? outputSurface : surface;
            if (target != null) {
                mp.setSurface(target);
            }
            mp.setDataSource(context, Uri.parse(dataSource), dataSourceParams);
            // Looping and volume were possibly set before the engine existed or were lost by
            // reset(), so they are applied again for each source.
            mp.setLooping(looping);
            applyVolume();
            preparing = true;
            if (onPlayStatusListener != null) {
                onPlayStatusListener.onPrepareBegin();
            }
            mp.prepareAsync();
        } catch (Exception e) {
            preparing = false;
            // setDataSource and prepareAsync throw for a bad uri or state; the failure goes to the
            // error listener as MEDIA_ERROR_UNKNOWN with the exception text.
            onEngineError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, e.toString());
        }
    }

    /**
     * Called by the engine once the source is ready; marking prepared first lets applySpeed,
     * seekTo and start reach the engine below.
     */
    private void onEnginePrepared() {
        preparing = false;
        prepared = true;
        if (engine == null) {
            return;
        }
        videoWidth = engine.getVideoWidth();
        videoHeight = engine.getVideoHeight();
        applySpeed();
        applyScale();
        // The listener hears the prepare before the pending seek and start are replayed, so it
        // sees position 0 or the pending one.
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(videoWidth, videoHeight, engine.getDuration());
        }
        // A pending seek is used up once: for seekTo(5000) before prepare the engine seeks to 5000
        // here and pendingSeek goes back to -1.
        if (pendingSeek >= 0) {
            int pos = pendingSeek;
            pendingSeek = -1;
            engine.seekTo(pos);
        }
        if (startPending) {
            startPending = false;
            start();
        }
    }

    /**
     * Runs when the engine plays to the end (never while looping); stats go out after the
     * completion listener has been told.
     */
    private void onEngineCompleted() {
        handler.removeCallbacks(progressTask);
        // The view no longer plays either (else the activity's resume would start it again).
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).pause();
        }
        if (onPlayStatusListener != null) {
            onPlayStatusListener.onPlaybackEnd();
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
        reportStat();
    }

    private boolean onEngineError(int what, int extra) {
        return onEngineError(what, extra, "");
    }

    /**
     * Clears every in-flight state so that a later start() prepares again from the beginning; the
     * return value is the listener's answer, false without a listener.
     */
    private boolean onEngineError(int what, int extra, String msg) {
        preparing = false;
        prepared = false;
        startPending = false;
        handler.removeCallbacks(progressTask);
        boolean handled = onErrorListener != null && onErrorListener.onError(what, extra, msg);
        return handled;
    }

    /**
     * Tracks buffering from the engine's info codes; the buffer listener hears only the start, and
     * isBuffering reports the end.
     */
    private boolean onEngineInfo(int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
            if (onBufferListener != null) {
                onBufferListener.onBuffering();
            }
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
        }
        // The info listener gets no position (0) and an empty map here, unlike the stat listener.
        return onInfoListener != null
                && onInfoListener.onInfo(what, extra, 0L, dataSource, new HashMap<>());
    }

    private void onEngineSizeChanged(int w, int h) {
        // The engine can report the same size again; only a real change reaches applyScale and the
        // two listeners.
        if (w == videoWidth && h == videoHeight) {
            return;
        }
        videoWidth = w;
        videoHeight = h;
        applyScale();
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onSizeChanged(w, h);
        }
        if (onResolutionChangeListener != null) {
            onResolutionChangeListener.onSizeChanged(w, h);
        }
    }

    /**
     * Returns the engine to idle without releasing it and forgets every per-source state;
     * dataSource is kept, which reset() clears on its own.
     */
    private void resetEngine() {
        handler.removeCallbacks(progressTask);
        if (engine != null) {
            engine.reset();
        }
        preparing = false;
        prepared = false;
        startPending = false;
        buffering = false;
        pendingSeek = -1;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Turns the accumulated "add_stat" value into a map: "a=1&b=2" gives a→1 and b→2, while an
     * entry with no '=' or a leading '=' is skipped.
     */
    private void reportStat() {
        String stat = options.get("rw.instance.add_stat");
        if (onStatListener == null || stat == null) {
            return;
        }
        HashMap<String, String> stats = new HashMap<>();
        for (String entry : stat.split("&")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                stats.put(entry.substring(0, eq), entry.substring(eq + 1));
            }
        }
        // The position is read before any reset, so stop() reports where playback was stopped.
        onStatListener.onInfo(0, 0, getCurrentPosition(), dataSource, stats);
    }

    /**
     * Renders into the given surface instead of the view's own one; null goes back to the view.
     */
    protected void setOutputSurface(Surface target) {
        // Stored even without an engine; ensureEngine and prepareAsync pick it up. With null, the
        // view's surface is used again, or none while it does not exist.
        outputSurface = target;
        if (engine != null) {
            engine.setSurface(target != null ? target : surface);
        }
    }

    // ---- playback ----

    @Override
    public void start() {
        // A released player never plays again, even after a new setDataSource.
        if (released) {
            return;
        }
        // Before prepare the start is only remembered; onEnginePrepared calls start() again.
        // Without a source the flag stays set until setDataSource or reset clears it.
        if (!prepared) {
            startPending = true;
            prepareAsync();
            return;
        }
        engine.start();
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).start();
        }
        // Removing first keeps a single progress chain when start() is called while already
        // playing.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (onPlayStatusListener != null) {
            onPlayStatusListener.onStart();
        }
        if (onStateChangedListener != null) {
            onStateChangedListener.onPlaybackStart();
        }
    }

    @Override
    public void pause() {
        // A pause while preparing cancels the start waiting for the prepare, so the video does not
        // begin by itself afterwards.
        startPending = false;
        if (prepared && engine.isPlaying()) {
            engine.pause();
        }
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).pause();
        }
        handler.removeCallbacks(progressTask);
        if (onPlayStatusListener != null) {
            onPlayStatusListener.onPause();
        }
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void stop() {
        // Stats are reported only if a source was being prepared or played, so stopping an idle
        // player reports nothing.
        boolean wasActive = prepared || preparing;
        if (prepared) {
            engine.stop();
        }
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).stopPlayback();
        }
        if (wasActive) {
            reportStat();
        }
        // The source is kept, so a later start() prepares the same source again from the
        // beginning.
        resetEngine();
        if (onStateChangedListener != null) {
            onStateChangedListener.onPlaybackStop();
        }
    }

    @Override
    public void stopPlayback() {
        stop();
    }

    @Override
    public void suspendPlayer() {
        pause();
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).suspend();
        }
    }

    @Override
    public void reset() {
        resetEngine();
        // Unlike stop(), the source is dropped: start() after reset() only marks the start pending
        // and prepares nothing until a new source is set.
        dataSource = null;
        dataSourceParams = null;
        if (manipulator != null) {
            manipulator.reset();
        }
        if (onStateChangedListener != null) {
            onStateChangedListener.onPlaybackReset();
        }
    }

    @Override
    public void release() {
        // Safe to call more than once; the second call does nothing.
        if (released) {
            return;
        }
        resetEngine();
        if (engine != null) {
            engine.release();
            engine = null;
        }
        // The view plays no more either (else the activity's resume would start it again).
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).stopPlayback();
        }
        // From here on start() and prepareAsync() return at once; canFloat and isKeptAlive report
        // false.
        released = true;
    }

    @Override
    public void destroy() {
        // Release comes first so the engine stops before the control layer and the view go away;
        // the destroy listener is told last.
        release();
        setManipulator(null);
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).destroy();
        }
        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Before prepare this is the pending seek, or 0 when none is pending.
        return prepared ? engine.getCurrentPosition() : Math.max(pendingSeek, 0);
    }

    @Override
    public int getDuration() {
        // 0 until prepared; a prepared engine may report -1 when the source has no known length.
        return prepared ? engine.getDuration() : 0;
    }

    @Override
    public void seekTo(int pos) {
        seekTo(pos, false);
    }

    @Override
    public void seekTo(int pos, boolean exact) {
        // Stored for onEnginePrepared; negative positions become 0, so seekTo(-5) gives a pending
        // 0.
        if (!prepared) {
            pendingSeek = Math.max(pos, 0);
            return;
        }
        if (exact) {
            // SEEK_CLOSEST lands on the exact frame; the plain seekTo goes to the previous sync
            // frame, which is faster but less precise.
            engine.seekTo(pos, android.media.MediaPlayer.SEEK_CLOSEST);
        } else {
            engine.seekTo(pos);
        }
    }

    @Override
    public boolean canSeekBackward() {
        // A duration of 0 or below (none known) means no seeking.
        return prepared && getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return prepared && getDuration() > 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && engine != null && engine.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public boolean isReady() {
        return prepared;
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored so that prepareAsync applies it to the next source too.
        this.looping = looping;
        if (engine != null) {
            engine.setLooping(looping);
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // Zero and negative speeds are ignored; a valid one before prepare is stored and applied
        // in onEnginePrepared.
        if (speed <= 0f) {
            return;
        }
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (!prepared || engine == null) {
            return;
        }
        try {
            PlaybackParams params = new PlaybackParams().setSpeed(speed);
            boolean wasPlaying = engine.isPlaying();
            engine.setPlaybackParams(params);
            // Setting params starts a paused player; keep it paused.
            if (!wasPlaying && engine.isPlaying()) {
                engine.pause();
            }
        } catch (IllegalStateException | IllegalArgumentException ignored) {
            // The engine refuses this speed for the current source; keep the old one.
        }
    }

    @Override
    public void setMuted(boolean mute) {
        // The stored volumes are kept while muted, so unmuting brings back the levels set before.
        muted = mute;
        applyVolume();
    }

    @Override
    public void setVolume(float gain, float level) {
        volumeLeft = gain;
        volumeRight = level;
        applyVolume();
    }

    @Override
    public void applyAudioParams(int channels, float gain, float level) {
        // Mono output plays the same volume on both sides.
        if (channels == 1) {
            // For example gain 0.8 and level 0.5 give 0.4 on both sides in mono, while stereo
            // gives left 0.8 and right 0.5.
            setVolume(gain * level, gain * level);
        } else {
            setVolume(gain, level);
        }
    }

    private void applyVolume() {
        if (engine != null) {
            engine.setVolume(muted ? 0f : volumeLeft, muted ? 0f : volumeRight);
        }
    }

    @Override
    public boolean switchAudioTrack(int trackId, String trackInfo) {
        // The id is the engine's track index, as in the list from getTrackMetaData; a failed
        // select returns false.
        if (!prepared) {
            return false;
        }
        try {
            engine.selectTrack(trackId);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The engine's tracks (index = the engine's track index, as selectTrack takes it). */
    @Override
    public ApolloMetaData getTrackMetaData() {
        if (!prepared) {
            return null;
        }
        try {
            android.media.MediaPlayer.TrackInfo[] tracks = engine.getTrackInfo();
            ApolloMetaData metaData = new ApolloMetaData();
            metaData.durationMs = engine.getDuration();
            for (int i = 0; i < tracks.length; i++) {
                android.media.MediaPlayer.TrackInfo info = tracks[i];
                ApolloMetaData.TrackInfo track = new ApolloMetaData.TrackInfo();
                track.index = i;
                track.audio = info.getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
                track.video = info.getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO;
                track.language = info.getLanguage();
                MediaFormat format = info.getFormat();
                // The codec name is the track's MIME type, or null when the format carries none.
                track.codecName = format != null && format.containsKey(MediaFormat.KEY_MIME) ? format.getString(MediaFormat.KEY_MIME) : null;
                metaData.trackList.add(track);
            }
            return metaData;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- options ----

    @Override
    public boolean setOption(String name, String value) {
        if (name == null) {
            return false;
        }
        // Repeated "add_stat" values add up, joined by '&', for reportStat to split; a null value
        // falls through and replaces the whole entry.
        if ("rw.instance.add_stat".equals(name) && options.containsKey(name) && value != null) {
            options.put(name, options.get(name) + "&" + value);
            return true;
        }
        // Every named option is stored before it is acted on, so getOption returns it even when
        // parsing it fails below.
        options.put(name, value);
        switch (name) {
            case "rw.instance.set_looping":
                setLooping("1".equals(value));
                return true;
            case "rw.instance.set_playback_speed":
                try {
                    // The stored value stays even if parsing fails (false is returned); a value of
                    // 0 or below parses but changes nothing, and true is still returned.
                    setPlaybackSpeed(Float.parseFloat(value));
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            case "rw.instance.set_play_begin_time_ms":
            case "rw.instance.set_init_play_time_ms":
                try {
                    // Before prepare this becomes the pending seek, which a later setDataSource
                    // drops.
                    seekTo(Integer.parseInt(value));
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            default:
                return true;
        }
    }

    /** Options addressed by a numeric id are kept beside the named ones. */
    public boolean setOptionById(int id, String value) {
        // Only stored; no id changes playback here.
        optionsById.put(id, value);
        return true;
    }

    public String getOptionById(int id) {
        return optionsById.get(id);
    }

    @Override
    public String getOption(String name, String defValue) {
        String value = options.get(name);
        return value != null ? value : defValue;
    }

    @Override
    public String getOption(String name) {
        return options.get(name);
    }

    @Override
    public Map<String, String> getOptions() {
        // A read-only view, so it also shows options set after this call.
        return Collections.unmodifiableMap(options);
    }

    @Override
    public Object getPayload() {
        // The headers given with the source, null after reset().
        return dataSourceParams;
    }

    @Override
    public void setTitleAndPageURI(String title, String pageUri) {
        this.title = title;
        this.pageUri = pageUri;
        if (onTitleSetListener != null) {
            onTitleSetListener.onTitleSet(title, pageUri);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getPageUri() {
        return pageUri;
    }

    // ---- view ----

    @Override
    public View getVideoView() {
        return videoView;
    }

    @Override
    public View asView() {
        return videoView;
    }

    @Override
    public VideoConstant.VideoViewType getViewType() {
        return getVideoViewType();
    }

    public VideoConstant.VideoViewType getVideoViewType() {
        return VideoConstant.VideoViewType.SYSTEM;
    }

    @Override
    public void setScaleMode(VideoConstant.VideoScaleMode mode) {
        if (mode == null) {
            return;
        }
        scaleMode = mode;
        applyScale();
    }

    private void applyScale() {
        int w = textureView.getWidth();
        int h = textureView.getHeight();
        // Waits until both the view and the video have a size; the attach and layout callbacks and
        // onEngineSizeChanged call it again later.
        if (w == 0 || h == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        float sx = 1f;
        float sy = 1f;
        // The texture fills the view by default (stretch), so the scale shrinks one axis back to
        // the video's shape. For a 1080x1920 view and 1920x1080 video, FIT gives fit 0.5625, sx
        // 1.0 and sy about 0.32; cropping gives fit about 1.78, sx about 3.16 and sy 1.0.
        if (scaleMode != VideoConstant.VideoScaleMode.FIT_WITH_STRETCH) {
            float fit = scaleMode == VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
                    ? Math.max((float) w / videoWidth, (float) h / videoHeight)
                    : Math.min((float) w / videoWidth, (float) h / videoHeight);
            sx = videoWidth * fit / w;
            sy = videoHeight * fit / h;
        }
        Matrix matrix = new Matrix();
        // Scaling around the view's centre keeps the picture centred, with bars or cropping split
        // evenly on both sides.
        matrix.setScale(sx, sy, w / 2f, h / 2f);
        textureView.setTransform(matrix);
        textureView.invalidate();
        if (onViewAttachListener != null) {
            onViewAttachListener.onScale(sx, sy);
        }
    }

    @Override
    public void captureFrame(Rect sourceRect, int captureMode, FrameCaptureListener listener) {
        // The frame is the texture's current content; without an available texture the listener
        // gets a null frame and an empty frame rect.
        Bitmap frame = textureView.isAvailable() ? textureView.getBitmap() : null;
        Rect windowRect = new Rect();
        videoView.getGlobalVisibleRect(windowRect);
        if (frame != null && sourceRect != null && !sourceRect.isEmpty()) {
            Rect clip = new Rect(sourceRect);
            // The source rect is clipped to the frame first; if it lies wholly outside, the whole
            // frame is passed on.
            if (clip.intersect(0, 0, frame.getWidth(), frame.getHeight())) {
                frame = Bitmap.createBitmap(frame, clip.left, clip.top, clip.width(), clip.height());
            }
        }
        Rect frameRect = frame != null ? new Rect(0, 0, frame.getWidth(), frame.getHeight()) : new Rect();
        if (listener != null) {
            listener.onFrameCaptured(windowRect, frameRect, frame);
        }
    }

    public void setManipulator(ManipulatorProvider provider) {
        // Setting the same provider again does nothing, so its view is not removed and re-added.
        if (manipulator == provider) {
            return;
        }
        if (manipulator != null) {
            View old = manipulator.getView();
            // The old view is removed only while it is still a child of this player's view.
            if (old != null && old.getParent() == videoView) {
                ((ViewGroup) videoView).removeView(old);
            }
        }
        manipulator = provider;
        if (provider != null) {
            View view = provider.getView();
            if (view != null) {
                // A view has only one parent, so it is first taken from any other parent and then
                // added above the video.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((ViewGroup) videoView).addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public ManipulatorProvider getManipulator() {
        return manipulator;
    }

    @Override
    public boolean isFullScreen() {
        return videoView instanceof QuarkVideoView && ((QuarkVideoView) videoView).isFullScreen();
    }

    @Override
    public void exitFullScreen() {
        if (!isFullScreen()) {
            return;
        }
        ((QuarkVideoView) videoView).exitFullScreen();
        // Both callbacks are told, and only when the view really was in full screen.
        if (onFullScreenListener != null) {
            onFullScreenListener.onFullScreenChanged(false);
            onFullScreenListener.onScreenModeChanged(false);
        }
    }

    public void enterLittleWindow(int x, int y, int width, int height, String style) {
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).enterLittleWin(x, y, width, height, style);
        }
        // The flag is set even when the view is not a QuarkVideoView, so exitLittleWindow still
        // clears it.
        littleWindow = true;
    }

    public void exitLittleWindow(String style) {
        if (!littleWindow) {
            return;
        }
        littleWindow = false;
        if (videoView instanceof QuarkVideoView) {
            ((QuarkVideoView) videoView).exitLittleWin(style);
        }
        // A new layout lets the view take back its normal size.
        videoView.requestLayout();
    }

    public boolean isInLittleWindow() {
        return littleWindow;
    }

    /** A player can float once it has something to show and has not been released. */
    public boolean canFloat() {
        return !released && dataSource != null;
    }

    /** Kept alive across page switches while it plays in the background or a little window. */
    public boolean isKeptAlive() {
        // Either option counts only when its value is exactly "1".
        return !released && (littleWindow || "1".equals(options.get("rw.instance.keep_alive"))
                || "1".equals(options.get("rw.instance.bg_playing")));
    }
}
