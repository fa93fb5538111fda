/*
 * Before each draw while a capture is active, registers a frame commit callback for the frame
 * about to be drawn. When that frame commits, a refresh is scheduled on the handler with that
 * frame's number. Only the latest callback stays registered.
 */
package app.flutter.cover

import android.os.Handler
import android.view.ViewTreeObserver
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import kotlin.jvm.internal.Ref

class PreDrawCaptureListener(
    private val captured: Ref.BooleanRef,
    private val isCurrent: () -> Boolean,
    private val frameCount: Ref.LongRef,
    private val flutterView: NewFlutterViewWrapper,
    private val frameCommitCallback: Ref.ObjectRef<Runnable?>,
    private val observer: ViewTreeObserver,
    private val handler: Handler,
    private val lastTime: Ref.LongRef,
    private val pending: Ref.BooleanRef,
    private val started: Ref.BooleanRef,
    private val refresh: Ref.ObjectRef<Runnable?>,
    private val endTime: Ref.LongRef,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val isValid = captured.element && isCurrent()
        // Counts the first frame unconditionally and later ones only when the Flutter view is
        // dirty, so clean redraws add nothing.
        if (isValid && (frameCount.element == 0L || flutterView.isDirty)) {
            frameCount.element++
            val targetFrame = frameCount.element
            // Replaces any earlier callback, keeping at most one registered on the observer.
            frameCommitCallback.element?.let(observer::unregisterFrameCommitCallback)
            val callback = Runnable {
                // Posted rather than run inline, so scheduleRefresh runs on the handler's thread
                // after the commit.
                handler.post {
                    FlutterCoverCapture.scheduleRefresh(
                        captured,
                        isCurrent,
                        lastTime,
                        targetFrame,
                        pending,
                        started,
                        handler,
                        refresh,
                        endTime
                    )
                }
            }
            frameCommitCallback.element = callback
            observer.registerFrameCommitCallback(callback)
        }
        // Always lets the draw proceed.
        return true
    }
}
