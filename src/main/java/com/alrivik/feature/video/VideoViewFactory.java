/*
 * Builds player cores and keeps a weak record of each one. createVideoView makes a native
 * VideoPlayer, or a WebVideoViewAdapter when isNativePlayer is false, and wires one listener into
 * each callback it sets. The result is added to a static WeakReferenceList that does not keep
 * players alive. Each add first drops entries whose players were already collected.
 */
package com.alrivik.feature.video;

import android.content.Context;

import com.alrivik.feature.video.player.QuarkVideoView;
import com.alrivik.feature.video.web.impl.WebVideoViewAdapter;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoViewFactory {
    /**
     * Static, so shared by every call; its weak entries do not stop players from being garbage
     * collected.
     */
    private static WeakReferenceList<VideoPlayerCore> viewRefs = new WeakReferenceList<>();

    /**
     * num is passed unchanged to either constructor. With a null listener no callbacks are set,
     * but the player is still recorded.
     */
    public static VideoPlayerCore createVideoView(Context context, VideoEventListener videoEventListener, Integer num, boolean isNativePlayer) {
        VideoPlayer videoPlayer;
        if (isNativePlayer) {
            videoPlayer = new VideoPlayer(context, num, isNativePlayer);
        } else {
            videoPlayer = new WebVideoViewAdapter(context, num);
        }
        if (videoEventListener != null) {
            videoPlayer.setOnPreparedListener(videoEventListener);
            videoPlayer.setOnCompletionListener(videoEventListener);
            videoPlayer.setOnErrorListener(videoEventListener);
            videoPlayer.setOnInfoListener(videoEventListener);
            videoPlayer.setOnSeekCompleteListener(videoEventListener);
            videoPlayer.setOnBufferingUpdateListener(videoEventListener);
            // Two listeners are assigned as fields rather than through setters, and the view is
            // cast to QuarkVideoView, so a view of any other type throws ClassCastException.
            videoPlayer.onVideoSizeChangedListener = videoEventListener;
            videoPlayer.onStateChangedListener = videoEventListener;
            ((QuarkVideoView) videoPlayer.videoView).setOnScreenChangeListener(videoEventListener);
            videoPlayer.setOnFullScreenListener(videoEventListener);
            videoPlayer.setOnTimeUpdateListener(videoEventListener);
            videoPlayer.setOnMessageListener(videoEventListener);
            videoPlayer.setOnDestroyListener(videoEventListener);
            videoPlayer.setOnViewAttachListener(videoEventListener);
            videoPlayer.setOnStatListener(videoEventListener);
            videoPlayer.setOnResolutionChangeListener(videoEventListener);
            videoPlayer.setOnPlayStatusListener(videoEventListener);
            videoPlayer.setOnSubtitleListener(videoEventListener);
        }
        viewRefs.add(videoPlayer);
        return videoPlayer;
    }

    // Holds weak references and prunes entries whose referents were collected.
    public static class WeakReferenceList<E> {
        /**
         * Each entry is registered with refQueue, so the collector enqueues it once its referent
         * is gone.
         */
        private List<WeakReference<E>> refs = null;
        private ReferenceQueue<Object> refQueue = new ReferenceQueue<>();

        public WeakReferenceList() {
            this.refs = new ArrayList<>();
        }

        /**
         * Before adding, every enqueued reference is drained and removed; remove finds it because
         * the polled object is the same WeakReference instance stored in refs. The result is that
         * of ArrayList.add, which is true.
         */
        public boolean add(E e) {
            while (true) {
                Reference<? extends Object> poll = this.refQueue.poll();
                if (poll == null) {
                    break;
                }
                this.refs.remove(poll);
            }
            return this.refs.add(new WeakReference<>(e, this.refQueue));
        }
    }
}
