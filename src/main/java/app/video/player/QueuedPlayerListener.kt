/*
 * Decouples a player's event source from a listener that may not exist yet: every callback either
 * goes straight to the bound listener or is captured as a function value and queued. Callbacks
 * without arguments are captured as lambdas, while those with arguments use the small nested event
 * classes that store them for later replay. bindListener sets the listener, marks the object ready
 * and drains the queue under the object's lock; invokeOrQueue, onError and onInfo take the same
 * lock, so direct delivery and replay do not interleave. unbindListener drops queued events and
 * the listener reference.
 */
package app.video.player

import android.graphics.Bitmap
import android.graphics.Rect
import com.MelvaLor.Apollo.subtitle.Subtitle
import com.alrivik.feature.video.VideoEventListener
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Forwards player events to a listener that is bound later. Events that arrive before
 * [bindListener] are queued and replayed in order once a listener is bound.
 */
class QueuedPlayerListener : VideoEventListener.VideoEventListenerAdapter() {

    /**
     * Volatile so a change made by unbindListener, which takes no lock, is seen on other threads.
     */
    @Volatile
    private var listener: VideoEventListener? = null
    /**
     * Set to true by bindListener and never set back by the code shown, so direct delivery also
     * requires a non-null listener.
     */
    @Volatile
    private var ready = false
    /**
     * A thread-safe queue, because unbindListener clears it without taking the lock.
     * Each action is polled once, so it runs at most once.
     */
    private val pending: ConcurrentLinkedQueue<(VideoEventListener) -> Unit> = ConcurrentLinkedQueue()

    /**
     * Callbacks without arguments queue a lambda, since there is nothing to capture beyond the
     * call itself.
     */
    override fun onStart() {
        invokeOrQueue { it.onStart() }
    }

    override fun onPause() {
        invokeOrQueue { it.onPause() }
    }

    override fun onPlaybackStop() {
        invokeOrQueue { it.onPlaybackStop() }
    }

    /**
     * The arguments are stored in a SizeEvent, so the values passed at call time are the ones
     * replayed after binding.
     */
    override fun onSizeChanged(width: Int, height: Int) {
        invokeOrQueue(SizeEvent(width, height))
    }

    override fun onPrepareBegin() {
        invokeOrQueue { it.onPrepareBegin() }
    }

    override fun onPrepared(duration: Int, width: Int, height: Int) {
        invokeOrQueue(PreparedEvent(duration, width, height))
    }

    override fun onPlaybackStart() {
        invokeOrQueue { it.onPlaybackStart() }
    }

    override fun onSeekComplete() {
        invokeOrQueue { it.onSeekComplete() }
    }

    override fun onCompletion() {
        invokeOrQueue { it.onCompletion() }
    }

    override fun onProgress(progress: Int) {
        invokeOrQueue(PositionEvent(progress))
    }

    /**
     * Cannot go through invokeOrQueue because the listener's Boolean answer must be returned; when
     * the event is queued, the player gets false at once, before any listener has seen the error.
     */
    @Synchronized
    override fun onError(what: Int, extra: Int, detail: String?): Boolean {
        val currentListener = listener
        return if (ready && currentListener != null) {
            currentListener.onError(what, extra, detail)
        } else {
            pending.offer(ErrorEventAction(what, extra, detail))
            false
        }
    }

    override fun onFrameCaptured(srcRect: Rect?, dstRect: Rect?, bitmap: Bitmap?) {
        invokeOrQueue(FrameEvent(srcRect, dstRect, bitmap))
    }

    override fun onDestroy() {
        invokeOrQueue { it.onDestroy() }
    }

    /**
     * Same pattern as onError: a ready listener's answer is returned directly, otherwise the event
     * is queued and false is returned; the detailMaps reference is stored as is.
     */
    @Synchronized
    override fun onInfo(what: Int, extra: Int, duration: Long, detail: String?, detailMaps: HashMap<String, String>?): Boolean {
        val currentListener = listener
        return if (ready && currentListener != null) {
            currentListener.onInfo(what, extra, duration, detail, detailMaps)
        } else {
            pending.offer(InfoEventAction(what, extra, duration, detail, detailMaps))
            false
        }
    }

    /**
     * Replayed as onFullScreenChanged through LoadingEvent; the class name does not change which
     * callback is called.
     */
    override fun onFullScreenChanged(fullScreen: Boolean) {
        invokeOrQueue(LoadingEvent(fullScreen))
    }

    override fun onPlaybackReset() {
        invokeOrQueue { it.onPlaybackReset() }
    }

    override fun onMessage(what: Int, extra: Int, data: Any?) {
        invokeOrQueue(CustomEvent(what, extra, data))
    }

    override fun onPlaySubtitle(subtitle: Subtitle?) {
        invokeOrQueue(SubtitleEvent(subtitle))
    }

    /**
     * VolumeEvent replays onScale with both scale factors.
     */
    override fun onScale(scaleX: Float, scaleY: Float) {
        invokeOrQueue(VolumeEvent(scaleX, scaleY))
    }

    override fun onBuffering() {
        invokeOrQueue { it.onBuffering() }
    }

    override fun onPlaybackEnd() {
        invokeOrQueue { it.onPlaybackEnd() }
    }

    /**
     * ProgressEvent replays onSubtitle with url, duration and offset.
     */
    override fun onSubtitle(url: String?, duration: Long, offset: Long) {
        invokeOrQueue(ProgressEvent(url, duration, offset))
    }

    /**
     * MuteEvent replays onScreenModeChanged, not onFullScreenChanged.
     */
    override fun onScreenModeChanged(fullScreen: Boolean) {
        invokeOrQueue(MuteEvent(fullScreen))
    }

    /**
     * Binds the first listener only: the early return on ready means a later call is ignored and
     * its listener gets no events. The queue is drained in FIFO order on the calling thread while
     * the lock is held, so producers calling invokeOrQueue wait until replay finishes. Example:
     * onPrepareBegin, onPrepared(5000, 640, 360) and onPlaybackStart queued before binding reach
     * the new listener in that order.
     */
    @Synchronized
    fun bindListener(videoEventListener: VideoEventListener) {
        if (ready) return
        listener = videoEventListener
        ready = true
        while (true) {
            // poll removes each action before it runs, so a queued action is never replayed twice;
            // if one throws, the exception leaves bindListener and the later actions stay queued.
            val event = pending.poll() ?: break
            event.invoke(videoEventListener)
        }
    }

    /**
     * Discards every queued event and drops the listener reference, so queued actions and the
     * arguments they hold, such as bitmaps, are no longer referenced from here.
     */
    fun unbindListener() {
        pending.clear()
        listener = null
    }

    /**
     * This holds the same lock as bindListener, so a bind cannot land between the two reads. The
     * re-check after offering makes sure such an action is not left stranded.
     */
    @Synchronized
    private fun invokeOrQueue(action: (VideoEventListener) -> Unit) {
        // Read once into a local so the check and the call use the same reference even if
        // unbindListener clears the field at the same time.
        val currentListener = listener
        if (ready && currentListener != null) {
            action.invoke(currentListener)
            return
        }
        // Reached when no listener is ready; the action waits in FIFO order behind any earlier
        // ones.
        pending.offer(action)
        // A listener may have been bound in the meantime; replay what is still queued.
        if (!ready) return
        // The lock keeps this loop from running while bindListener drains, so each action runs
        // once and in order.
        val boundListener = listener ?: return
        while (true) {
            val event = pending.poll() ?: break
            event.invoke(boundListener)
        }
    }

    /**
     * FrameEvent keeps the two rects and the bitmap by reference until it is replayed.
     */
    class FrameEvent(
        private val srcRect: Rect?,
        private val dstRect: Rect?,
        private val bitmap: Bitmap?
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onFrameCaptured(srcRect, dstRect, bitmap)
        }
    }

    /**
     * PositionEvent replays onProgress with the stored position.
     */
    class PositionEvent(private val position: Int) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onProgress(position)
        }
    }

    /**
     * PreparedEvent replays onPrepared with duration, width and height in the order they were
     * received.
     */
    class PreparedEvent(
        private val duration: Int,
        private val width: Int,
        private val height: Int
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onPrepared(duration, width, height)
        }
    }

    class SizeEvent(
        private val width: Int,
        private val height: Int
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onSizeChanged(width, height)
        }
    }

    class VolumeEvent(
        private val scaleX: Float,
        private val scaleY: Float
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onScale(scaleX, scaleY)
        }
    }

    class ProgressEvent(
        private val url: String?,
        private val duration: Long,
        private val offset: Long
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onSubtitle(url, duration, offset)
        }
    }

    class MuteEvent(private val fullScreen: Boolean) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onScreenModeChanged(fullScreen)
        }
    }

    class LoadingEvent(private val fullScreen: Boolean) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onFullScreenChanged(fullScreen)
        }
    }

    class SubtitleEvent(private val subtitle: Subtitle?) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onPlaySubtitle(subtitle)
        }
    }

    /**
     * CustomEvent replays onMessage with data exactly as passed, including null.
     */
    class CustomEvent(
        private val what: Int,
        private val extra: Int,
        private val data: Any?
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onMessage(what, extra, data)
        }
    }

    /** Replays an error; the listener's answer is dropped (the player already got false). */
    class ErrorEventAction(
        private val what: Int,
        private val extra: Int,
        private val detail: String?
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onError(what, extra, detail)
        }
    }

    /** Replays an info event; the listener's answer is dropped (the player already got false). */
    class InfoEventAction(
        private val what: Int,
        private val extra: Int,
        private val duration: Long,
        private val detail: String?,
        private val detailMaps: HashMap<String, String>?
    ) : (VideoEventListener) -> Unit {
        override fun invoke(listener: VideoEventListener) {
            listener.onInfo(what, extra, duration, detail, detailMaps)
        }
    }
}
