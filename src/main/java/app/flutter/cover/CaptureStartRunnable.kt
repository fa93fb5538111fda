/*
 * Starts one cover capture of the Flutter view once a refresh newer than the recorded start time
 * has happened. It checks the shared pending, current and captured flags, marks the capture as
 * taken, and builds a completion callback that reports back through onRefreshFinished. On older
 * platforms, without hardware acceleration, or with a dead tree observer, completion is reported
 * at once. Otherwise a PixelCopy attempt runs with a 500 ms timeout. The resulting cancel function
 * is stored in cancelAction for the cancel path.
 */
package app.flutter.cover

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import functional.Callback2
import kotlin.jvm.internal.Ref

class CaptureStartRunnable(
    private val started: Ref.BooleanRef,
    private val pending: Ref.BooleanRef,
    private val isCurrent: () -> Boolean,
    private val captured: Ref.BooleanRef,
    private val lastTime: Ref.LongRef,
    private val startTime: Ref.LongRef,
    private val endTime: Ref.LongRef,
    private val cancelAction: Ref.ObjectRef<(() -> Any?)?>,
    private val activity: Activity,
    private val flutterView: NewFlutterViewWrapper,
    private val coverImage: CoverImage,
    private val handler: Handler,
    private val refresh: Ref.ObjectRef<Runnable?>,
) : Runnable {
    override fun run() {
        // Reset before any early return, so every run clears the started flag.
        started.element = false
        if (!pending.element || !isCurrent()) return
        if (captured.element) return
        val targetTime = lastTime.element
        // Proceeds only when the last refresh time is later than the start time; with lastTime
        // 1200 and startTime 1200, nothing is captured.
        if (targetTime <= startTime.element) return
        captured.element = true
        endTime.element = SystemClock.uptimeMillis()
        // Evaluated lazily by the copy step, so it reads the flags at that moment rather than now.
        val shouldCapture = { pending.element && isCurrent() }
        val capture = Callback2<Boolean, Unit> { isFirstCapture ->
            FlutterCoverCapture.onRefreshFinished(
                captured,
                startTime,
                targetTime,
                lastTime,
                pending,
                started,
                isCurrent,
                handler,
                refresh,
                endTime,
                isFirstCapture
            )
        }
        // PixelCopy needs API 29 and a hardware accelerated view
        val cancel: () -> Any? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !flutterView.isHardwareAccelerated) {
            // Completion is reported immediately with isFirstCapture false, and a fallback object
            // serves as the cancel function.
            capture.invoke(false)
            FallbackCapture()
        } else {
            // This local main-looper handler shadows the passed one for the copy and timeout
            // steps.
            val handler = Handler(Looper.getMainLooper())
            val observer = flutterView.viewTreeObserver
            if (!observer.isAlive) {
                capture.invoke(false)
                NoopCoverCancel()
            } else {
                // Fresh per-attempt state; this captured flag shadows the outer shared one.
                val finished = Ref.BooleanRef().apply { element = true }
                val captured = Ref.BooleanRef()
                val handled = Ref.BooleanRef()
                val onComplete = Ref.ObjectRef<Runnable?>()
                val timeoutRunnable = Runnable {
                    FlutterCoverCapture.onDetach(
                        finished,
                        captured,
                        onComplete,
                        observer,
                        handled,
                        capture
                    )
                }
                val retry = Runnable {
                    FlutterCoverCapture.startPixelCopyCapture(
                        finished,
                        captured,
                        shouldCapture,
                        handler,
                        timeoutRunnable,
                        flutterView,
                        activity,
                        handled,
                        capture,
                        onComplete,
                        observer,
                        coverImage
                    )
                }
                // The timeout is queued before the first attempt, so it is armed even if the
                // attempt returns at once.
                handler.postDelayed(timeoutRunnable, 500L)
                retry.run()
                // The stored cancel function hands the same per-attempt state and both runnables
                // to cancelCapture.
                val stopCapture: () -> Any? = {
                    FlutterCoverCapture.cancelCapture(
                        finished,
                        handler,
                        timeoutRunnable,
                        retry,
                        onComplete,
                        observer
                    )
                }
                stopCapture
            }
        }
        cancelAction.element = cancel
    }
}
