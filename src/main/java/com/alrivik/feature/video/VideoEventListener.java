/*
 * Gathers the player core's listener interfaces and the VideoPlayer screen-change listener into
 * one type, so a single object can receive every event. The nested adapter implements all of them
 * with empty bodies and returns false from the two boolean callbacks, so a subclass overrides only
 * the events it needs. Its one working method turns a Subtitle object into a plain onSubtitle
 * call.
 */
package com.alrivik.feature.video;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.MelvaLor.Apollo.subtitle.Subtitle;

import java.util.HashMap;

/**
 * OnTitleSetListener and PlaybackMarker from VideoPlayerCore are not in this list.
 */
public interface VideoEventListener extends
        VideoPlayerCore.OnPlaybackEventListener,
        VideoPlayerCore.PlaybackStateListener,
        VideoPlayerCore.OnCompletionListener,
        VideoPlayerCore.OnInfoListener,
        VideoPlayerCore.OnProgressListener,
        VideoPlayerCore.OnPreparedListener,
        VideoPlayerCore.OnErrorListener,
        VideoPlayerCore.FrameCaptureListener,
        VideoPlayerCore.OnBufferListener,
        VideoPlayerCore.OptionalMarker,
        VideoPlayerCore.OnDestroyListener,
        VideoPlayerCore.StateMarker,
        VideoPlayerCore.OnMessageListener,
        VideoPlayerCore.OnSizeChangedListener,
        VideoPlayerCore.OnFullScreenListener,
        VideoPlayerCore.OnScaleListener,
        VideoPlayerCore.SubtitleListener,
        VideoPlayerCore.OnSeekCompleteListener, VideoPlayer.OnScreenChangeListener {

    /**
     * Not abstract, so it can also be created directly as a listener that ignores every event.
     */
    public class VideoEventListenerAdapter implements VideoEventListener {

        @Override
        public boolean onError(int category, int code, String detail) {
            // Always false; a subclass that handles errors must override this.
            return false;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onBuffering() {

        }

        /** The buffered percent while buffering; the players that report it call this. */
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public boolean onInfo(int category, int code, long windowId, String url, HashMap<String, String> extra) {
            // Always false, whatever the category, code or extras.
            return false;
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onPlaybackReset() {

        }

        @Override
        public void onPlaybackStop() {

        }

        @Override
        public void onSubtitle(String url, long start, long offset) {

        }

        @Override
        public void onPlaybackStart() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {

        }

        @Override
        public void onSizeChanged(int width, int height) {

        }

        @Override
        public void onScreenModeChanged(boolean fullScreen) {

        }

        @Override
        public void onScale(float scaleX, float scaleY) {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onPrepared(int duration, int width, int height) {

        }

        @Override
        public void onFrameCaptured(Rect rect1, Rect rect2, Bitmap bm) {

        }

        @Override
        public void onMessage(int id, int status, Object payload) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onPrepareBegin() {

        }

        @Override
        public void onPlaySubtitle(Subtitle subtitle) {
            // A null subtitle is dropped. Otherwise the text and the getStartTimeUs and
            // getEndTimeUs values are passed on, and the end time lands in the parameter called
            // offset: text "Hi", start 1000000 and end 3000000 become onSubtitle("Hi", 1000000,
            // 3000000).
            if (subtitle != null) {
                onSubtitle(subtitle.getText(), subtitle.getStartTimeUs(), subtitle.getEndTimeUs());
            }
        }

        @Override
        public void onPlaybackEnd() {

        }

        @Override
        public void onSeekComplete() {

        }
    }
}
