/*
 * Cancels an in-progress cover capture by undoing what the start path set up. It removes the
 * queued refresh runnable, the pre-draw listener and the frame commit callback, and runs any
 * stored cancel function, all read from shared mutable holders.
 */
package app.flutter.cover

import android.os.Handler
import android.view.ViewTreeObserver
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import kotlin.jvm.internal.Ref

class CaptureCancelAction(
    private val captured: Ref.BooleanRef,
    private val handler: Handler,
    private val refresh: Ref.ObjectRef<Runnable?>,
    private val observer: ViewTreeObserver,
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener,
    private val frameCommitCallback: Ref.ObjectRef<Runnable?>,
    private val cancelAction: Ref.ObjectRef<(() -> Any?)?>,
    private val currentFrame: Ref.LongRef,
    private val lastFrame: Ref.LongRef,
    private val coverImage: CoverImage,
) : () -> Unit {
    override fun invoke() {
        captured.element = false
        // refresh is a late-initialized runnable shared by reference
        val runnable = refresh.element
            ?: throw UninitializedPropertyAccessException("lateinit property refresh has not been initialized")
        // The refresh runnable must already be assigned before cancelling, or the line above
        // throws.
        handler.removeCallbacks(runnable)
        // Listeners are only removed from a live observer; a dead one is skipped.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(preDrawListener)
            frameCommitCallback.element?.let(observer::unregisterFrameCommitCallback)
        }
        cancelAction.element?.invoke()
        // Clears the cover bitmaps only when a frame newer than the last recorded one has been
        // counted.
        if (currentFrame.element > lastFrame.element) {
            coverImage.clearBitmaps()
        }
    }
}
