/*
 * Defines the engine-facing contract of a video player, covering playback control, options, views,
 * tracks and frame capture, together with the listener interfaces it reports through. Its default
 * methods act on the view from asView and do nothing when that view is null. Options are set by
 * name, or by a numeric id through setIntOption, which turns the id into its decimal name. The
 * three marker interfaces are empty, and VideoEventListener extends two of them.
 */
package com.alrivik.feature.video;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.subtitle.Subtitle;
import com.alrivik.feature.video.constant.VideoConstant;

import java.util.HashMap;
import java.util.Map;

public interface VideoPlayerCore {

    void applyAudioParams(int channels, float gain, float level);

    void captureFrame(Rect sourceRect, int captureMode, FrameCaptureListener listener);

    void destroy();

    void exitFullScreen();

    int getCurrentPosition();

    int getDuration();

    String getOption(String name, String defValue);

    String getOption(String name);

    Map<String, String> getOptions();

    Object getPayload();

    View getVideoView();

    void openVideo(String videoPath, Map<String, String> params);

    void pause();

    void prepareAsync();

    void release();

    void resume();

    void seekTo(int pos);

    void seekTo(int pos, boolean exact);

    void setLooping(boolean looping);

    void setPlaybackSpeed(float speed);

    void setScaleMode(VideoConstant.VideoScaleMode mode);

    void setTitleAndPageURI(String title, String pageUri);

    void start();

    void stop();

    void stopPlayback();

    void suspendPlayer();

    boolean switchAudioTrack(int trackId, String trackInfo);

    /** The tracks of the stream playing now; null when this core cannot list them. */
    default ApolloMetaData getTrackMetaData() {
        return null;
    }

    boolean canSeekBackward();

    boolean canSeekForward();

    void reset();

    void setMuted(boolean mute);

    void setVolume(float gain, float level);

    boolean isBuffering();

    boolean isFullScreen();

    boolean isPlaying();

    boolean setOption(String name, String value);

    boolean isReady();

    /**
     * The view that the default methods below act on; returning null turns setHidden, setZoom and
     * setTranslation into no-ops.
     */
    View asView();

    /** The kind of player behind this core; UNKNOWN unless the core says. */
    default VideoConstant.VideoViewType getViewType() {
        return VideoConstant.VideoViewType.UNKNOWN;
    }

    /** Hides the video view (INVISIBLE) or shows it again. */
    default void setHidden(boolean hidden) {
        // INVISIBLE keeps the view's layout space, so the surrounding layout does not shift while
        // it is hidden.
        View view = asView();
        if (view != null) {
            view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Sets an engine option by its numeric id, as setOption does by name. */
    default boolean setIntOption(int key, String value) {
        // The id becomes its decimal text, so setIntOption(7, v) is exactly setOption("7", v),
        // including the returned result.
        return setOption(String.valueOf(key), value);
    }

    /** Scales the video view by the pinch factor. */
    default void setZoom(float scale) {
        View view = asView();
        if (view != null) {
            // One factor for both axes keeps the aspect ratio. Scaling uses the view's pivot,
            // which Android places at the view's centre unless it has been changed.
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /** Moves the video view by the pinch pan, in pixels. */
    default void setTranslation(float x, float y) {
        View view = asView();
        if (view != null) {
            // The translation is added to the view's layout position and combines with the scale
            // set by setZoom.
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
    }

    interface OnBufferListener {
        void onBuffering();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnDestroyListener {
        void onDestroy();
    }

    /**
     * VideoEventListenerAdapter answers false to every call.
     */
    interface OnErrorListener {
        boolean onError(int primary, int extra, String msg);
    }

    interface OnFullScreenListener {
        void onFullScreenChanged(boolean full);
        void onScreenModeChanged(boolean full);
    }

    interface OnInfoListener {
        boolean onInfo(int event, int content, long detail, String msg, HashMap<String, String> obj);
    }

    interface OnMessageListener {
        void onMessage(int id, int event, Object obj);
    }

    interface OnPlaybackEventListener {
        void onPause();
        void onPlaybackEnd();
        void onPrepareBegin();
        void onStart();
    }

    interface PlaybackStateListener {
        void onPlaybackReset();
        void onPlaybackStart();
        void onPlaybackStop();
    }

    interface OnPreparedListener {
        void onPrepared(int w, int h, int duration);
    }

    interface OnProgressListener {
        void onProgress(int position);
    }

    interface OnScaleListener {
        void onScale(float scaleX, float scaleY);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * VideoEventListenerAdapter routes onPlaySubtitle into onSubtitle.
     */
    interface SubtitleListener {
        void onPlaySubtitle(Subtitle subtitle);
        void onSubtitle(String what, long time, long b);
    }

    interface FrameCaptureListener {
        void onFrameCaptured(Rect windowRect, Rect frameRect, Bitmap bitmap);
    }

    /**
     * Not among the interfaces VideoEventListener extends.
     */
    interface OnTitleSetListener {
        void onTitleSet(String title, String pageUri);
    }

    /**
     * Empty; unlike the other two markers, VideoEventListener does not extend it.
     */
    interface PlaybackMarker {}

    /**
     * Empty marker that VideoEventListener extends.
     */
    interface OptionalMarker {}

    /**
     * Empty marker, also extended by VideoEventListener.
     */
    interface StateMarker {}
}
